/*
 * Immutable snapshot of an id range: primary bounds, secondary bounds and the current id to give,
 * all longs fixed at construction. Values are set on the nested builder and copied by build, which
 * may be called more than once and makes a separate object each time. DetailIdManagerImp reads
 * these bounds to decide which range the next id comes from, giving primary ids while its counter
 * is at most PrimeTo.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys;

public class SrPdaRange {
    private final long mPrimeFrom;
    private final long mPrimeTo;
    private final long mSecondaryFrom;
    private final long mSecondaryTo;
    private final long mCurrentGiven;

    public SrPdaRange(SrPdaRangeBuilder srPdaRangeBuilder){
        mPrimeFrom=srPdaRangeBuilder.mPrimeFrom;
        mPrimeTo=srPdaRangeBuilder.mPrimeTo;
        mSecondaryFrom=srPdaRangeBuilder.mSecondaryFrom;
        mSecondaryTo=srPdaRangeBuilder.mSecondaryTo;
        mCurrentGiven=srPdaRangeBuilder.mCurrentGiven;
    }

    public long getPrimeFrom() {
        return mPrimeFrom;
    }

    public long getPrimeTo() {
        return mPrimeTo;
    }

    public long getSecondaryTo() {
        return mSecondaryTo;
    }

    public long getSecondaryFrom() {
        return mSecondaryFrom;
    }

    public long getCurrentGiven() {
        return mCurrentGiven;
    }



    /**
     * Any field not set before build stays 0; no ordering between the bounds is checked.
     */
    public static class SrPdaRangeBuilder{
        private long mPrimeFrom;
        private long mPrimeTo;
        private long mSecondaryFrom;
        private long mSecondaryTo;
        private long mCurrentGiven;


        public SrPdaRangeBuilder primeFrom(long primeFrom){
            mPrimeFrom=primeFrom;
            return this;
        }
        public SrPdaRangeBuilder primeTo(long primeTo){
            mPrimeTo=primeTo;
            return this;
        }
        public SrPdaRangeBuilder secondaryFrom(long secondaryFrom){
            mSecondaryFrom=secondaryFrom;
            return this;
        }
        public SrPdaRangeBuilder secondaryTo(long secondaryTo){
            mSecondaryTo=secondaryTo;
            return this;
        }
        public SrPdaRangeBuilder currentGiven(long currentGiven){
            mCurrentGiven=currentGiven;
            return this;
        }

        /**
         * Each call copies the builder's current values, so later setter calls do not change
         * objects already built.
         */
        public SrPdaRange build(){
            return new SrPdaRange(this);
        }

    }
}
