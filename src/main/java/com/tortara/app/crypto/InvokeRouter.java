/*
 * Implements a one-argument callback whose behaviour is fixed by an integer chosen at
 * construction. Most cases cast the argument and delegate to a static helper in a crypto,
 * repository or view-model class. The argument's runtime type must match the chosen case, because
 * every branch except 11 casts it.
 */
package com.tortara.app.crypto;

import Z3.g_2;

import com.tortara.app.crypto.mls.MlsManager;
import com.tortara.app.data.ContactRequestManager;
import com.tortara.app.data.repository.AuthRepositoryImpl;
import com.tortara.app.data.repository.FileRepositoryImpl;
import com.tortara.app.data.repository.GroupRepositoryImpl;
import com.tortara.app.data.repository.MessageRepositoryImpl;
import com.tortara.app.ui.viewmodel.ChatViewModel;
import com.tortara.app.ui.viewmodel.ContactRequestViewModel;
import com.tortara.app.ui.viewmodel.HomeViewModel;

import i4.c_2;

import java.util.Arrays;

import t4.w_2;

// Shared single-argument callback; switching_field selects which handler invoke() runs.
public final class InvokeRouter implements c_2 {
    /**
     * Set once and never changed, so a given instance always takes the same branch.
     */
    public final int switching_field;

    public InvokeRouter(int switching_field) {
        this.switching_field = switching_field;
    }

    @Override
    public final Object invoke(Object obj) {
        Object result;
        // Cases 0, 1, 3, 4 and 5 expect a Byte, 2 and 8 a String, 6 an Integer, and 7 and 9 a
        // Boolean. Any value not listed falls to default.
        switch (this.switching_field) {
            case 0:
                result = X25519.formatByte((Byte) obj);
                break;
            case 1:
                result = MlsManager.formatByte((Byte) obj);
                break;
            case 2:
                result = ContactRequestManager.transformString((String) obj);
                break;
            case 3:
                result = AuthRepositoryImpl.formatByte((Byte) obj);
                break;
            case 4:
                result = FileRepositoryImpl.formatByte((Byte) obj);
                break;
            case 5:
                result = GroupRepositoryImpl.formatByte((Byte) obj);
                break;
            case 6:
                result = MessageRepositoryImpl.transformInt((Integer) obj);
                break;
            case 7:
                result = ChatViewModel.handleBoolean((Boolean) obj);
                break;
            case 8:
                result = ContactRequestViewModel.transformString((String) obj);
                break;
            case 9:
                result = HomeViewModel.handleBoolean((Boolean) obj);
                break;
            case 10:
                g_2 it = (g_2) obj;
                // Narrows the argument to w_2 when it is one, and otherwise yields null instead of
                // throwing.
                result = it instanceof w_2 ? (w_2) it : null;
                break;
            case 11:
                // Identity case: returns the argument as is, skipping the cast the other branches
                // need.
                return obj;
            default:
                // Any selector outside 0–11 lands here and renders the byte as two lowercase hex
                // digits. For example, 10 becomes "0a" and -1 becomes "ff".
                result = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Byte) obj).byteValue())}, 1));
                break;
        }
        return result;
    }
}
