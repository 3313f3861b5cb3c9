/*
 * Supplies builders for the boom menu's text-outside-circle buttons, pairing an icon from a fixed
 * list with a label chosen by button index. All state is static, and a single instance is created
 * eagerly.
 */
package com.eldetec.clapphonefinderapp;

import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;

public class BuilderManager {
    private static int imageResourceIndex = 0;

    private static int[] imageResources = new int[]{
            R.drawable.share,
            R.drawable.play,
            R.drawable.rate,
            R.drawable.moregames};


    private static BuilderManager ourInstance = new BuilderManager();


    /**
     * Hands out icons in turn and wraps to the first after the fourth, so the icon depends on how
     * many calls came before, not on the button index. Calling for indices 0 to 3 once each, in
     * order, gives share, play, rate, moregames.
     */
    static int getImageResource() {

        if (imageResourceIndex >= imageResources.length) {
            imageResourceIndex = 0;
        }

        return imageResources[imageResourceIndex++];
    }


    /**
     * Indices 0 to 3 pick share, start, notext and more; any other index keeps notext.
     */
    static TextOutsideCircleButton.Builder getTextOutsideCircleButtonBuilder(int index) {
        int textResourceIndex = R.string.notext;

        switch (index) {

            case 0:
                textResourceIndex = R.string.share;
                break;
            case 1:
                textResourceIndex = R.string.start;
                break;
            case 2:
                textResourceIndex = R.string.notext;
                break;
            case 3:
                textResourceIndex = R.string.more;
                break;

        }

        return new TextOutsideCircleButton.Builder()
                .normalImageRes(getImageResource())

                .normalTextRes(textResourceIndex);
    }


    public static BuilderManager getInstance() {
        return ourInstance;
    }

    private BuilderManager() {
    }
}
