/* Part of the ConvenientBanner replacement: creates a page holder. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
