package com.ralvetec.liveness.util;

import com.ralvetec.liveness.MXLivenessSDK;

import java.io.Serializable;

/** What a passed detection hands back: the images of each motion and the video's path. */
public class MXReturnResult implements Serializable {
    private MXLivenessSDK.MXLivenessImageResult[] imageResults;
    private String videoResultPath;

    public void setImageResults(MXLivenessSDK.MXLivenessImageResult[] imageResults) {
        this.imageResults = imageResults;
    }

    public void setVideoResultPath(String videoResultPath) {
        this.videoResultPath = videoResultPath;
    }
}
