// Stand-in for the Facebook Audience Network ads SDK: no ad is ever loaded; a load reports "no fill".
package com.facebook.ads;

public interface Ad {
}
