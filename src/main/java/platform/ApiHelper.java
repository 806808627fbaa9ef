/*
 * Static wrappers over platform calls: opening a content URI as an image asset file, creating and
 * sizing the overscroll render node, and turning on TLS session tickets.
 */
package platform;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.RenderNode;
import android.net.Uri;
import android.net.ssl.SSLSockets;
import android.os.Bundle;

import java.io.FileNotFoundException;

import javax.net.ssl.SSLSocket;

public abstract class ApiHelper {
    public static AssetFileDescriptor openTypedImage(ContentResolver contentResolver, Uri uri, Bundle options) throws FileNotFoundException {
        // The null argument means no cancellation signal.
        return contentResolver.openTypedAssetFile(uri, "image/*", options, null);
    }

    public static RenderNode createOverscrollNode() {
        RenderNode renderNode = new RenderNode("AndroidEdgeEffectOverscrollEffect");
        return renderNode;
    }

    public static void setNodeSize(RenderNode node, int width, int height) {
        // Anchored at the origin: e.g. 100 by 50 gives bounds 0,0 to 100,50.
        node.setPosition(0, 0, width, height);
    }

    public static void enableSessionTickets(SSLSocket sslSocket) {
        SSLSockets.setUseSessionTickets(sslSocket, true);
    }


}
