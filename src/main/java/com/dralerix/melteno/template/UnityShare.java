package com.dralerix.melteno.template;

/**
 * Sharing from the game; the callback hears whether a share succeeded.
 */
public class UnityShare {
    public static UnityShareCallback sUnityShareCallback;
}
