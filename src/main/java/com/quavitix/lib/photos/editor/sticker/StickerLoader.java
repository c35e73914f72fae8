/*
 * Reads the bundled stickers/stickers.xml on a background thread and reports the parsed sticker
 * groups to a LoadCallback. startLoading starts a worker thread only while no load is in progress.
 * run parses the file with StickerXmlHandler, whose endDocument calls onParsed, which clears the
 * loading flag and forwards the groups. The callback therefore runs on the worker thread.
 * handleMessage forwards a group list carried in a message's obj to the same callback.
 */
package com.quavitix.lib.photos.editor.sticker;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class StickerLoader implements StickerXmlHandler.ParseCallback, Runnable, Handler.Callback {

    private Context context;
    private LoadCallback callback;
    /**
     * Keeps a second parse thread from starting; only onParsed sets it back to false.
     */
    private boolean loading;
    private Handler handler;

    public StickerLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
        // A Handler built this way binds to the current thread's Looper, so the constructor must
        // run on a thread that has one.
        handler = new Handler(this);
    }

    @Override
    public void onParsed(List<StickerGroup> groups) {
        this.loading = false;
        if (callback != null) {
            callback.onLoaded2(groups);
        }
    }

    public boolean startLoading() {
        if (!loading) {
            loading = true;
            new Thread(this).start();
        }
        return !loading;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (callback != null) {
            callback.onLoaded2((List<StickerGroup>) msg.obj);
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        AssetManager assets = context.getAssets();
        try {
            // The path is relative to the app's assets; the stream is closed in the finally block
            // even when parsing throws.
            InputStream stream = assets.open("stickers/stickers.xml");
            try {
                SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                StickerXmlHandler xmlResultHandler = new StickerXmlHandler(this);
                parser.parse(stream, xmlResultHandler);
            } finally {
                if (stream != null) stream.close();
            }
        } catch (IOException e) {
            // Errors are only logged here; the callback is not called for a failed load.
            Log.e("StickerLoader", e.getMessage());
        } catch (SAXException e) {
            Log.e("StickerLoader", e.getMessage());
        } catch (ParserConfigurationException e) {
            Log.e("StickerLoader", e.getMessage());
        }

    }

    public interface LoadCallback {
        void onLoaded2(List<StickerGroup> groups);
    }

}
