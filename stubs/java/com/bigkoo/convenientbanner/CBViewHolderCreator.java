/* Stand-in for the ConvenientBanner library: makes one page holder per banner item. Written for this project from its callers; not the library's code. */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
