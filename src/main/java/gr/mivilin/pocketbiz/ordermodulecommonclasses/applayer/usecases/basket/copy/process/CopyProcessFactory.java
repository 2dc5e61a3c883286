/*
 * Chooses the copy process from the configuration's mode, and gives it the target master id and
 * this same configuration.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.process;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyConfiguration;

public class CopyProcessFactory {

    private final CopyConfiguration mCopyConfiguration;

    public CopyProcessFactory(CopyConfiguration copyConfiguration) {
        mCopyConfiguration = copyConfiguration;
    }

    public ICopyProcess create(Integer masterId) {
        switch (mCopyConfiguration.getMode()) {
            case CopyConfiguration.ADD:
                return new AddSameProductsCopyProcess(masterId, mCopyConfiguration);
            case CopyConfiguration.APPEND:
                return new AppendSameProductsCopyProcess(masterId, mCopyConfiguration);
            // Any mode other than ADD or APPEND yields a process that returns an empty list, so
            // the job adds nothing.
            default:
                return new NoCopyProcess();
        }
    }
}
