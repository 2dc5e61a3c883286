package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * Επιβάλει ένα «κανόνα» στο πως πολλαπλές ομαδικές εκπτώσεις
 * επιτρέπονται να εφαρμοστούν σε ένα προϊόν.
 */
class DistinctDiscountsRule {
    /**
     * Πεδίο-κλειδί της απαλοιφής· αν είναι κενό η {@link DistinctDiscountsRule#apply(java.util.ArrayList)}
     * επιστρέφει τη λίστα ως έχει
     */
    private final String mDistinctionField;

    /**
     * @param distinctionField πεδίο από τα {@link ItemDiscountRow}
     *                         το οποίο μπορεί να χρησιμοποιηθεί ως πεδίο-κλειδί
     *                         στην ενέργεια απαλοιφής που γίνεται στην {@link DistinctDiscountsRule#apply(java.util.ArrayList)}
     */
    DistinctDiscountsRule(String distinctionField) {
        // The field is lowercased so that getKey matches it case-insensitively, e.g. "DESCR"
        // becomes "descr".
        mDistinctionField = distinctionField != null ?
                distinctionField.toLowerCase() : null;
    }

    /**
     * @param receivedDiscounts λίστα των {@link ItemDiscountRow} στα οποία να εφαρμοστεί ο κανόνας
     * @return λίστα από {@link ItemDiscountRow} η οποία είναι φίλτρο της παράμτρου
     * <br> Η λίστα επιστρέφει «απαλλαγμένη από πολλαπλές εγγραφές» οι οποίες
     * έχουν το ίδιο «κλειδί».
     */
    public ArrayList<ItemDiscountRow> apply(ArrayList<ItemDiscountRow> receivedDiscounts){

        // With a null or empty field, the same list instance is returned unchanged and nothing is
        // filtered.
        if(TextUtils.isEmpty(mDistinctionField)){
            return receivedDiscounts;
        }

        HashMap<String, ItemDiscountRow> resultDiscountsMap = new HashMap<>();
        ItemDiscountRow saved;
        String key;

        for(
                ItemDiscountRow discount :
                receivedDiscounts
                ) {

            // The key is computed before the isToBeUsed check. An unsupported field therefore
            // throws even for rows that would be skipped.
            key = getKey(discount);

            saved = resultDiscountsMap.get(key);

            if(!discount.isToBeUsed()){
                continue;
            }

            if(saved == null){

                resultDiscountsMap.put(key, discount);

            }else {

                // For each key, the row with the lowest priority value wins. A later row with a
                // higher value is dropped silently.
                if (saved.getPriority() > discount.getPriority()) {
                    // η νέα έχει μικρότερη τιμή προτεραιότητας και αντικαθιστά την υπάρχουσα
                    resultDiscountsMap.put(key, discount);
                } else if (
                        saved.getPriority() >= discount.getPriority()
                        ) {
                    // This is reached only when the priorities are equal. An exact tie for the
                    // same key aborts the whole rule.
                    if (saved.getPriority() == discount.getPriority()) {
                        //Η προτεραιότητα τους είναι ίδια αυτό δημιουργεί μπέρδεμα.

                        throw
                                new RuntimeException("Could not distinguish discounts. Discounts with ids: "
                                        + saved.getDiscountID()
                                        + " and " + discount.getDiscountID()
                                        + " have the same priority");
                    }
                }
            }
        }

        // Rows come out in HashMap order, not in input order. A null descr is kept as one null
        // key.
        ArrayList<ItemDiscountRow> discounts = new ArrayList<>(resultDiscountsMap.values());

        return discounts;
    }

    /**
     * @param discount {@link ItemDiscountRow} για το οποίο επιστρέφεται το κλειδί
     *                 που θα χρησιμοποιηθεί στην σύγκριση που γίνεται στη
     *                 {@link DistinctDiscountsRule#apply(java.util.ArrayList)}
     * @return {@link ItemDiscountRow} πεδίο για τσεκάρισμα
     * <br> Μέθοδος που καλλείται στην {@link DistinctDiscountsRule#apply(java.util.ArrayList)}
     */
    private String getKey(ItemDiscountRow discount) {

        String result = null;
        // "descr" is the only supported key. Any other field throws at the first row.
        switch (mDistinctionField) {
            case "descr":
                result = discount.getDescr();
                break;
            default:
               throw
                       new RuntimeException(mDistinctionField + " is not configured as a possible "
                               + "field which can be used to distinguish discounts");
        }
        return result;
    }
}
