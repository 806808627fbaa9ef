/*
 * Camera quirk whose enabled flag, fixed at construction either directly or by looking up a device
 * quirk, gates all of its checks. The two request scans report whether any capture request in a
 * list asks for auto or always flash, or for torch, and return false whenever the quirk is off or
 * the caller passes false. withFlashOff is static and copies a capture config with flash forced
 * off.
 */
package camera;

import B.i0_2;
import B.o0_2;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.internal.compat.quirk.StillCaptureFlashStopRepeatingQuirk;
import androidx.camera.camera2.internal.compat.quirk.TorchIsClosedAfterImageCapturingQuirk;
import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;

import capture.ButtonComposables;
import capture.CaptureOption;
import capture.IconItemComposable;

import config.Options;

import device.QuirksRegistry;

import quirks.CameraQuirk;

import settings.Camera2Option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public final class FlashQuirkHelper implements CameraQuirk {
    public boolean enabled;

    public FlashQuirkHelper() {
    }

    public FlashQuirkHelper(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Codes 4 and 5 look up camera2 quirks in QuirksRegistry.quirks, and any other code looks up
     * SurfaceOrderQuirk in G.a_2.a; enabled is true only when the lookup returns an entry.
     */
    public FlashQuirkHelper(int i) {
        switch (i) {
            case 4: {
                this.enabled = QuirksRegistry.quirks.lookup(StillCaptureFlashStopRepeatingQuirk.class) != null;
                break;
            }
            case 5: {
                this.enabled = QuirksRegistry.quirks.lookup(TorchIsClosedAfterImageCapturingQuirk.class) != null;
                break;
            }
            default: {
                this.enabled = G.a_2.a.lookup(SurfaceOrderQuirk.class) != null;
                break;
            }
        }
    }

    @Override
    public boolean isActive() {
        return this.enabled;
    }

    @Override
    public boolean isActiveFor(Options options) {
        // The options are not consulted; the result is the value fixed at construction.
        return this.enabled;
    }

    public boolean hasAutoFlashMode(ArrayList arrayList, boolean shouldCheck) {
        // Returns true at the first matching request; an empty list gives false.
        if (this.enabled && shouldCheck) {
            for (CaptureRequest request : (ArrayList<CaptureRequest>) arrayList) {
                int aeMode = request.get(CaptureRequest.CONTROL_AE_MODE).intValue();
                // AE modes ON_AUTO_FLASH (2) and ON_ALWAYS_FLASH (3)
                if (aeMode != 2 && aeMode != 3) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    public static ButtonComposables withFlashOff(ButtonComposables captureConfig) {
        IconItemComposable builder = new IconItemComposable();
        builder.templateType = captureConfig.templateType;
        // The copy keeps the template type, every surface and all implementation options of the
        // source; the flash-off option set is added after them.
        Iterator iterator = Collections.unmodifiableList(captureConfig.surfaces).iterator();
        while (iterator.hasNext()) {
            CaptureOption captureOption = (CaptureOption) iterator.next();
            ((HashSet) builder.surfaces).add(captureOption);
        }
        builder.addOptions(captureConfig.implementationOptions);

        i0_2 mutableOptions = i0_2.o();
        // FLASH_MODE 0 turns the flash off
        CaptureRequest.Key<Integer> key = CaptureRequest.FLASH_MODE;
        Integer integer = 0;
        mutableOptions.u(Camera2Option.requestOption(key), integer);
        builder.addOptions(new Camera2Option(o0_2.b(mutableOptions), 7));
        // The source config is only read; the result is a new config.
        return builder.create();
    }


    public boolean isFlashTorchRequested(ArrayList requests, boolean shouldCheck) {
        if (this.enabled && shouldCheck) {
            // Requests with no flash mode set are skipped rather than failing.
            for (CaptureRequest request : (ArrayList<CaptureRequest>) requests) {
                Integer flashMode = request.get(CaptureRequest.FLASH_MODE);
                // FLASH_MODE 2 is the torch mode
                if (flashMode != null && flashMode.intValue() == 2) {
                    return true;
                }
            }
        }
        return false;
    }
}
