/*
 * Pairs a rounding decimal count with a formatting pattern.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.rounding;

public interface IRoundingFormattingStrategy {
     int getRoundDecimals() ;

     String getFormattingPattern();
}
