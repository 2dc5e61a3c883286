/*
 * Simple XML maps the AuthorityResponse element onto the two fields and skips unknown elements,
 * because strict is false. Success must be present or reading fails, while an absent FailureReason
 * leaves failureReason null.
 */
package gr.jalrafen.guard;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * XML answer of a web service authorisation server:
 * &lt;AuthorityResponse&gt;&lt;Success&gt;true&lt;/Success&gt;&lt;FailureReason/&gt;&lt;/AuthorityResponse&gt;.
 */
@Root(name = "AuthorityResponse", strict = false)
public class SoapAuthorityResponse implements IAuthorityResponse {
    @Element(name = "Success")
    boolean success;

    @Element(name = "FailureReason", required = false)
    String failureReason;

    @Override
    public boolean isSuccessful() {
        return success;
    }

    @Override
    public String failureReason() {
        return failureReason;
    }
}
