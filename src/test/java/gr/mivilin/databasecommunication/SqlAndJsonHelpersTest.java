package gr.mivilin.databasecommunication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

import gr.mivilin.extras.Utils;
import gr.mivilin.xmlparsing.XMLParser;
import gr.mivilin.xmlparsing.XMLParserObject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Commands bind their values, tokens are replaced, JSON hands out the package's own types, XML parses to a tree. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SqlAndJsonHelpersTest {

    @Test
    public void commandsTakeTheirValuesAsParameters() {
        InsertCommand insert = new InsertCommand("tblX", new String[][]{{"a", "it's"}, {"b", null}});
        assertEquals("INSERT INTO tblX (a, b) VALUES (?, ?)", insert.getSql());
        assertArrayEquals(new String[]{"it's", null}, insert.getArguments());
        UpdateCommand update = new UpdateCommand("tblX", new String[][]{{"a", "1"}}, "id = 3");
        assertEquals("UPDATE tblX SET a = ? WHERE id = 3", update.getSql());
        assertEquals("DELETE FROM tblX WHERE id = 3", new DeleteCommand("tblX", "id = 3").getSql());
    }

    @Test
    public void replaceParametersAndTokens() {
        String sql = SqlUtilities.replaceParameters("select * from CUS where cusid=$CUSID$ and x=$cusid$ and s=$SDTID$",
                new String[][]{{"$CUSID$", "12"}, {"$SDTID$", null}, {null, null}}, null);
        assertEquals("select * from CUS where cusid=12 and x=12 and s=null", sql);
        assertArrayEquals(new String[]{"$A$", "$B$"}, Utils.tokenFinder("x $A$ y $B$ $A$"));
    }

    @Test
    public void xmlParsesIntoTheTreeWithTheSetsSpelling() {
        XMLParser parser = new XMLParser("<AndroidLayout><model><sql><query type=\"a\" FROMSTI=\"x\"/></sql></model></AndroidLayout>",
                new HashSet<>(Arrays.asList("AndroidLayout", "model", "sql", "query", "type", "fromSTI")));
        assertTrue(!parser.hasError());
        XMLParserObject root = parser.getRoot();
        assertEquals("AndroidLayout", root.getKey());
        XMLParserObject query = root.getChilds().get(0).getChilds().get(0).getChilds().get(0);
        assertEquals("query", query.getKey());
        assertEquals("x", query.getAttributes().get("fromSTI"));
        assertEquals(0, query.getChilds().size());
        assertNull(new XMLParserObject().getChilds());
        assertTrue(new XMLParser("<a><b></a>", new HashSet<String>()).hasError());
    }
}
