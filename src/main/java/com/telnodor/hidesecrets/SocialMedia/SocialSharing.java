package com.telnodor.hidesecrets.SocialMedia;

/**
 * Sharing helper held by the settings screen; it has no operations yet.
 */
public class SocialSharing {
}
