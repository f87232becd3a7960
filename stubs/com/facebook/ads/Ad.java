// Stand-in for Audience Network's Ad (not served): the common type of its ad objects.
package com.facebook.ads;

public interface Ad {
}
