/*
 * Adapts a StickyListHeadersAdapter to SectionIndexer by keeping the same adapter cast to
 * SectionIndexer and forwarding every SectionIndexer call to it unchanged.
 */
package gr.mivilin.StickyListHeaders;

import android.content.Context;
import android.widget.SectionIndexer;

/**
 * This class is a bridge between a StickyListHeadersAdapter and the 
 * Android platform's {@link SectionIndexer} interface.
 * 
 */
class SectionIndexerAdapterWrapper extends AdapterWrapper implements SectionIndexer {
	
	final SectionIndexer mSectionIndexerDelegate; 
	
    SectionIndexerAdapterWrapper(final Context context, final StickyListHeadersAdapter adapter) {
        super(context, adapter);
        // The cast throws ClassCastException at construction if the adapter does not implement
        // SectionIndexer, so only adapters that also implement it can be wrapped.
        mSectionIndexerDelegate = (SectionIndexer) adapter;
    }
	
	@Override
	public int getPositionForSection(final int sectionIndex) {
		return mSectionIndexerDelegate.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(final int position) {
		return mSectionIndexerDelegate.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return mSectionIndexerDelegate.getSections();
	}
}
