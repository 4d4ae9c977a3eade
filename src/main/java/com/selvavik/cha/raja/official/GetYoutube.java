/*
 * Fetches a YouTube playlist feed on a background thread and turns each entry's link href and
 * media thumbnail url into YouTubeFeed.vid objects, in feed order. onPreExecute clears the local
 * list, doInBackground fills it, and publishProgress hands it to onProgressUpdate on the UI
 * thread. That step replaces the shared YouTubeFeed.listData and sends a local "data" broadcast
 * with isdone set to true. If any step throws, nothing is published, so listData stays as it was
 * and no broadcast is sent.
 */
package com.selvavik.cha.raja.official;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.selvavik.cha.raja.official.Fragments.YouTubeFeed;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetYoutube extends AsyncTask<Void, Void, Void> {
    private ArrayList<YouTubeFeed.vid> listloc = new ArrayList<>();
    private Context context;

    public GetYoutube(Context context) {
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        // Clearing here keeps a reused instance from carrying entries over from an earlier run.
        listloc.clear();
    }


    @Override
    protected void onProgressUpdate(Void... values) {
        // A feed with no entries leaves the previous listData in place and sends no broadcast.
        if (!listloc.isEmpty()) {
            // Runs on the UI thread, so the shared list is changed on the same thread that reads
            // it for display.
            YouTubeFeed.listData.clear();
            YouTubeFeed.listData.addAll(listloc);

            Intent intent = new Intent("data");
            intent.putExtra("isdone", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = "https://www.youtube.com/feeds/videos.xml?playlist_id=PL-kaTiEg0mcXQoVtVDVVFmLl2_p60b1Xc";
        try {
            URL page = new URL(url);
            URLConnection conn = page.openConnection();

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations where the parser supports it
            try {
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc;
            // The finally block closes the stream even when parsing throws.
            InputStream in = conn.getInputStream();
            try {
                doc = dBuilder.parse(in);
            } finally {
                in.close();
            }


            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("entry");
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                // An entry with no link or thumbnail is still added, with an empty string for the
                // missing field.
                String url1 = "", thumb = "";
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element eElement = (Element) nNode;
                    NodeList childNodes = eElement.getChildNodes();
                    for (int i = 0; i < childNodes.getLength(); i++) {
                        Node n = childNodes.item(i);
                        if (n.getNodeType() == Node.ELEMENT_NODE) {
                            Element child = (Element) n;

                            if (n.getNodeName().equalsIgnoreCase("link")) {
                                // If an entry has several link elements, the last one's href wins.
                                url1 = child.getAttribute("href");
                            }

                            // Node names are matched with their prefix as written in the feed,
                            // since the factory is not namespace-aware by default.
                            if (n.getNodeName().equalsIgnoreCase("media:group")) {
                                NodeList imgNodeList = child.getChildNodes();
                                for (int j = 0; j < imgNodeList.getLength(); j++) {
                                    Node imgNode = imgNodeList.item(j);
                                    if (imgNode.getNodeType() == Node.ELEMENT_NODE) {
                                        Element img = (Element) imgNode;
                                        if (imgNode.getNodeName().equalsIgnoreCase("media:thumbnail")) {
                                            thumb = img.getAttribute("url");
                                        }

                                    }

                                }


                            }


                        }

                    }


                }
                // One vid per entry, so list positions match the entries' order in the feed.
                listloc.add(new YouTubeFeed.vid(url1, thumb));
            }
            // Reached only after the whole feed has been parsed, and the single call posts
            // onProgressUpdate to the UI thread.
            publishProgress();
        } catch (Exception ex) {
        }
        return null;
    }
}
