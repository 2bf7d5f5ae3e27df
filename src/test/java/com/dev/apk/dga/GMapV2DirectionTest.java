/*
 * Checks that getDirection returns an empty list both for an answer whose status is not OK and for
 * a null document, which is what getDocument returns on failure.
 */
package com.dev.apk.dga;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GMapV2DirectionTest {

	@Test
	public void anAnswerWithoutARouteGivesNoPoints() throws Exception {
		// The answer has only a status element; getDirection returns before it looks for any step.
		String answer = "<DirectionsResponse><status>ZERO_RESULTS</status></DirectionsResponse>";
		assertEquals(0, new GMapV2Direction().getDirection(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(answer.getBytes("UTF-8")))).size());
		assertEquals(0, new GMapV2Direction().getDirection(null).size());
	}
}
