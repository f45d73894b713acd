/*
 * Plain holder for a list of image strings, a list of video strings and a text value. The
 * constructor and setters store the given lists themselves, not copies, so later changes through
 * the caller's reference also show here, and null is accepted.
 */
package com.calvodex.videodownloaderpro1;

import java.util.ArrayList;

public class MediaObjects {
    private ArrayList<String> imagelist= new ArrayList<String>();
    private ArrayList<String> videolist= new ArrayList<String>();
    private String text;

    public MediaObjects(ArrayList<String> imagelist, ArrayList<String> videolist,String text) {
        this.imagelist = imagelist;
        this.videolist = videolist;
        this.text = text;
    }

    public ArrayList<String> getImagelist() {
        return imagelist;
    }

    public ArrayList<String> getVideolist() {
        return  videolist;
    }

    public String getText() {
        return text;
    }

    public void setImagelist(ArrayList<String> imagelist) {
        this.imagelist = imagelist;
    }

    public void setVideolist(ArrayList<String> videolist) {
        this.videolist = videolist;
    }

    public void setText(String text) {
        this.text = text;
    }

}
