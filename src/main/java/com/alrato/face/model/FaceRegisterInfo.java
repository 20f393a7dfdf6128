package com.alrato.face.model;

/**
 * A registered face: its feature bytes from the face engine and a name.
 */
public class FaceRegisterInfo {
    private byte[] featureData;
    private String name;

    public FaceRegisterInfo(byte[] featureData, String name) {
        this.featureData = featureData;
        this.name = name;
    }

    public byte[] getFeatureData() {
        return featureData;
    }
}
