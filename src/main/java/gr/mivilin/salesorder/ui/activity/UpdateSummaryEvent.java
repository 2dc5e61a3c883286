package gr.mivilin.salesorder.ui.activity;

/**
 * Asks the summary to recompute its values from the current header data.
 */
public class UpdateSummaryEvent {
}
