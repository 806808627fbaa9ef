/*
 * Packs several roles into one object, chosen by kind, which decides what data, offset and
 * bitOffset mean. When it wraps a Context, offset and bitOffset cache the GMS version code and the
 * token receiver state. When it wraps a byte array, readBits consumes bits most significant first,
 * with offset as the byte index and bitOffset as the bits already used in that byte. In kind 3,
 * data is a grid indexed [y][x] whose width is offset and height bitOffset. Methods cast data
 * without checking kind, so calling one meant for another kind fails at run time.
 */
package app.gms;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.lang.reflect.Array;
import java.util.List;

import app.util.ApplicationHolder;

/**
 * Multi-purpose holder selected by {@code kind}: 0 wraps a {@link Context} for GMS package
 * queries, 1 holds a table of 256 child nodes, 2 reads bits from a byte array and 3 is a
 * two-dimensional byte grid.
 */
public final class BitMatrix {
    /**
     * Fixed by the constructor; only toString reads it, and every other method assumes the right
     * kind.
     */
    public final int kind;
    public final Object data;
    public int offset;
    public int bitOffset;

    public BitMatrix(Context ctx) {
        kind = 0;
        bitOffset = 0;
        data = ctx;
    }

    public BitMatrix(byte[] matrix) {
        kind = 2;
        data = matrix;
    }

    public BitMatrix() {
        kind = 1;
        data = new BitMatrix[256];
        offset = 0;
        bitOffset = 0;
    }

    public BitMatrix(int i, int i2, int i3) {
        kind = i3;
        switch (i3) {
            case 3:
                data = new byte[i2][i];
                offset = i;
                bitOffset = i2;
                break;
            default:
                this.data = null;
                offset = i;
                // Keeps i2 mod 8 but turns a multiple of 8 into 8: 13 gives 5, 16 gives 8.
                bitOffset = (i2 & 7) == 0 ? 8 : i2 & 7;
                break;
        }
    }

    /**
     * For two bytes with offset 1 and bitOffset 3 this gives (2-1)*8-3 = 5.
     */
    public int remainingBits() {
        byte[] bArr = (byte[]) data;
        return ((bArr.length - offset) * 8) - bitOffset;
    }

    public byte getCell(int i, int i2) {
        return ((byte[][]) data)[i2][i];
    }

    /**
     * Returns i bits right-aligned, and out-of-range counts throw before the position moves. On
     * byte 0xB5, readBits(3) gives 5, then readBits(5) gives 21 and advances to the next byte.
     */
    public int readBits(int i) {
        if (i < 1 || i > 32) {
            throw new IllegalArgumentException(String.valueOf(i));
        }
        int i2 = 0;
        if (i > remainingBits()) {
            throw new IllegalArgumentException(String.valueOf(i));
        }
        byte[] bArr = (byte[]) data;
        // The masks never exceed 8 bits, so the sign-extended byte leaks no high bits.
        if (bitOffset > 0) {
            int i3 = 8 - bitOffset;
            int min = Math.min(i, i3);
            int i4 = i3 - min;
            i2 = (((255 >> (8 - min)) << i4) & bArr[offset]) >> i4;
            i -= min;
            bitOffset += min;
            if (bitOffset == 8) {
                bitOffset = 0;
                offset++;
            }
        }
        if (i > 0) {
            while (i >= 8) {
                i2 = (i2 << 8) | (bArr[offset] & 255);
                offset++;
                i -= 8;
            }
            // Takes the top i bits of a last, partial byte and leaves bitOffset at i.
            if (i > 0) {
                int i5 = 8 - i;
                i2 = (((255 >> i5) << i5) & bArr[offset]) >> i5 | (i2 << i);
                bitOffset += i;
            }
        }
        return i2;
    }

    public void setCell(int i, int i2, int i3) {
        ((byte[][]) data)[i2][i] = (byte) i3;
    }

    /**
     * An offset of 0 means not yet known, so a missing package is looked up again on every call.
     */
    public synchronized int gmsVersionCode() {
        PackageInfo packageInfo;
        if (offset == 0) {
            try {
                packageInfo = ApplicationHolder.get((Context) data).context.getPackageManager()
                        .getPackageInfo("com.google.android.gms", 0);
            } catch (PackageManager.NameNotFoundException e) {
                "Failed to find package ".concat(e.toString());
                packageInfo = null;
            }
            if (packageInfo != null) {
                offset = packageInfo.versionCode;
            }
        }
        return offset;
    }

    public synchronized int tokenReceiverState() {
        boolean z;
        if (bitOffset != 0) {
            return bitOffset;
        }
        Context ctx = (Context) data;
        PackageManager pmLight = ctx.getPackageManager();
        // A denied permission returns 0 without caching, so the check repeats next time.
        if (ApplicationHolder.get(ctx).context.getPackageManager()
                .checkPermission("com.google.android.c2dm.permission.SEND", "com.google.android.gms") == -1) {
            return 0;
        }
        Intent intent = new Intent("com.google.iid.TOKEN_REQUEST");
        intent.setPackage("com.google.android.gms");
        List<ResolveInfo> queryBroadcastReceivers = pmLight.queryBroadcastReceivers(intent, 0);
        if (queryBroadcastReceivers != null) {
            z = !queryBroadcastReceivers.isEmpty();
        } else {
            z = false;
        }
        if (z) {
            bitOffset = 2;
            return 2;
        }
        bitOffset = 2;
        return 2;
    }

    @Override
    public String toString() {
        String str;
        switch (kind) {
            case 3:
                // Two characters per cell, " 1" or " 0" or two spaces for any other value, plus a
                // newline per row.
                StringBuilder sb = new StringBuilder((bitOffset * 2 * offset) + 2);
                int i = bitOffset;
                for (int i2 = 0; i2 < i; i2++) {
                    byte[] bArr = ((byte[][]) data)[i2];
                    int i3 = offset;
                    for (int i4 = 0; i4 < i3; i4++) {
                        byte b = bArr[i4];
                        if (b == 0) {
                            str = " 0";
                        } else if (b != 1) {
                            str = "  ";
                        } else {
                            str = " 1";
                        }
                        sb.append(str);
                    }
                    sb.append('\n');
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
