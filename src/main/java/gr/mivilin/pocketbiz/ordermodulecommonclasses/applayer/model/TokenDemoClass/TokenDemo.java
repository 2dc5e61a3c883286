/*
 * Sample object whose three public fields are tagged with AssignDatamember names and exposed
 * through getters and setters, which TokenDemoHelper reaches by data member name.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.TokenDemoClass;

import gr.mivilin.pocketbiz.annotationprocessor.annotations.AssignDatamember;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TokenDemo {

    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public int getSomeID() {
        return someID;
    }

    public void setSomeID(int someID) {
        this.someID = someID;
    }

    @AssignDatamember("someID")
    public int someID = 13;

    public String getSomeLiteral() {
        return someLiteral;
    }

    public void setSomeLiteral(String someLiteral) {
        this.someLiteral = someLiteral;
    }

    @AssignDatamember("someLiteral")
    public String someLiteral = "fubar";

    public String getSomeDate() {
        // Returns text rather than a Date, formatted with the two-digit day, two-digit month,
        // four-digit year pattern held in dateFormat.
        return dateFormat.format(someDate);
    }

    public void setSomeDate(Date someDate) {
        this.someDate = someDate;
    }

    @AssignDatamember("someDate")
    public Date someDate = Calendar.getInstance().getTime();

}
