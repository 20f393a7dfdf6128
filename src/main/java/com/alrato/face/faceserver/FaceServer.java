package com.alrato.face.faceserver;

/**
 * Where the face images are kept.
 */
public class FaceServer {
    /**
     * The pictures folder, set by the Application on start.
     */
    public static String ROOT_PATH;
    /**
     * The folder under ROOT_PATH that holds the user's downloaded face image.
     */
    public static String SAVE_IMG_DIR = "faceimgs";
}
