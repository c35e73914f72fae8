/*
 * Reads the background catalogue from assets/backgrounds/backgrounds.xml on a new thread. A SAX
 * parser drives BackgroundXmlParser, whose endDocument calls onLoaded here. onLoaded clears the
 * loading flag and passes the groups to the LoadListener. handleMessage forwards a group list
 * carried by a Message to the same listener.
 */
package com.quavitix.lib.photos.editor.backgrounds;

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

public class BackgroundLoader implements BackgroundXmlParser.ParseListener, Runnable, Handler.Callback
{

    private Context context;
    private Handler handler;

    /**
     * Set before the worker starts and cleared in onLoaded, so repeated startLoading calls start
     * no extra thread while a parse is running.
     */
    private boolean loading;
    private LoadListener listener;

    public BackgroundLoader(Context context, LoadListener listener)
    {
        this.context = context;
        this.listener = listener;
        // The Handler binds to the Looper of the constructing thread, so the constructor must run
        // on a thread that has one.
        this.handler = new Handler(this);
    }

    @Override
    public void onLoaded(List<BackgroundGroup> groups)
    {
        loading = false;
        if (listener != null) {
            listener.onLoaded(groups);
        }
    }

    public boolean startLoading()
    {
        if (!loading)
        {
            loading = true;
            final Thread t = new Thread(this);
            t.start();
        }
        return loading ? false : true;
    }

    public interface LoadListener
    {
        public void onLoaded(List<BackgroundGroup> groups);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // msg.obj is cast to a group list without a check. Returning false lets the Handler fall
        // back to its default handling.
        if (listener != null) {
            listener.onLoaded((List<BackgroundGroup>)msg.obj);
            return true;
        }
        return false;
    }

    @Override
    public void run()
    {
        try {
            final AssetManager manager = this.context.getAssets();
            // try-with-resources closes the asset stream even when parsing throws.
            try (InputStream istream = manager.open("backgrounds/backgrounds.xml"))
            {
                final SAXParserFactory factory = SAXParserFactory.newInstance();
                final SAXParser parser = factory.newSAXParser();
                final BackgroundXmlParser xmlParser = new BackgroundXmlParser(this);
                parser.parse(istream, xmlParser);
            }
        } catch (IOException e) {
            Log.e("BackgroundLoader", e.getMessage());
        } catch (SAXException e) {
            Log.e("BackgroundLoader", e.getMessage());
        } catch (ParserConfigurationException e) {
            Log.e("BackgroundLoader", e.getMessage());
        }
    }

}
