package com.taltevel.unity;

import android.support.v7.app.c_2;

/**
 * Empty class whose only role is to be the c_2 returned by VirgoExtUnity.
 */
public final class UnityViewController implements c_2 {

}
