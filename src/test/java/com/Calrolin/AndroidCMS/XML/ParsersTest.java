/*
 * Tests the SAX handlers NewsParser and AdZoneParser, each fed XML strings through one helper, and
 * NewsItem's parcel round trip. The tests check defaults as well as values, because missing
 * attributes come back as empty strings, null or zero.
 */
package com.Calrolin.AndroidCMS.XML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.Calrolin.AndroidCMS.Classes.AdZone;
import com.Calrolin.AndroidCMS.Classes.NewsItem;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Returns the same handler it was given, keeping its type, so results can be read straight
     * from it.
     */
    private static <T extends DefaultHandler> T parse(T handler, String xml) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        return handler;
    }

    @Test
    public void newsParserKeepsVisibleItemsWithTheirFields() throws Exception {
        ArrayList<NewsItem> items = parse(new NewsParser(), "<Section>"
                + "<ListItem type=\"item\" permalink=\"a\" visible=\"no\" loop=\"YES\" videoID=\"9\" textColor=\"fff\">"
                + "<title> A </title><url>http://x/a</url><page>http://x/page</page><rating>3</rating></ListItem>"
                + "<ListItem type=\"item\" visible=\"NO\"><title>hidden</title></ListItem>"
                + "<ListItem type=\"folder\"><title>B</title></ListItem></Section>").getParsedData();
        // Three items go in and two come out; the first item, marked visible=no in lowercase, is
        // still kept.
        assertEquals(2, items.size());
        // The title is trimmed, the link comes from page rather than url, and loop YES is stored
        // as yes.
        NewsItem a = items.get(0);
        assertEquals("A", a.getmTitle());
        assertEquals("http://x/page", a.getmLink());
        assertEquals("yes", a.getmLoop());
        assertEquals("9", a.getmVideoId());
        assertEquals("3", a.getmRating());
        assertEquals("fff", a.getmTextColor());
        NewsItem b = items.get(1);
        // Missing attributes default to no for loop, to empty strings for videoID and rating, and
        // to null for permalink and bgColor.
        assertEquals("no", b.getmLoop());
        assertEquals("", b.getmVideoId());
        assertEquals("", b.getmRating());
        assertNull(b.getmPermalink());
        assertNull(b.getmBgColor());
    }

    @Test
    public void adZoneParserDecodesZonesAndReadsTheApi() throws Exception {
        AdZoneParser parser = parse(new AdZoneParser(), "<adzones><api> openx </api>"
                + "<section name=\"home\" zoneid=\"12\"/><section name=\"hex\" zoneid=\"0x10\"/>"
                + "<section name=\"bad\" zoneid=\"abc\"/><section name=\"none\"/></adzones>");
        ArrayList<AdZone> zones = parser.getParsedData();
        assertEquals("openx", parser.getAdApi());
        // Every section is kept in document order; zoneid 12 reads as 12, 0x10 reads as hex 16,
        // and abc or a missing zoneid reads as 0.
        assertEquals(4, zones.size());
        int[] ids = {12, 16, 0, 0};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], zones.get(i).getmAdZoneID().intValue());
        }
        assertEquals("hex", zones.get(1).getmSection());
    }

    @Test
    public void newsItemSurvivesAParcel() {
        NewsItem item = new NewsItem();
        item.setmTitle("T");
        item.setmLink("http://x");
        item.setmType("video");
        item.setmLoop("yes");
        item.setmVideoId("7");
        item.setmPermalink("p");
        item.setmVisible(false);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds to the start before reading back; otherwise the read would begin past the
        // written data.
        parcel.setDataPosition(0);
        NewsItem copy = NewsItem.CREATOR.createFromParcel(parcel);
        assertEquals(item.toString(), copy.toString());
        assertEquals("video", copy.getmType());
        assertEquals("yes", copy.getmLoop());
        assertEquals("7", copy.getmVideoId());
        assertEquals("p", copy.getmPermalink());
        assertEquals(false, copy.getmVisible());
        // Clickable was never set, and its default value survives the parcel.
        assertTrue(copy.getmClickable());
    }
}
