package com.lanvebex.PPRNUIQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PPRDoQueryWidgetTest
{
  @Test
  public void creationChecksTheLicenceWhichIsRefusedAndShown()
  {
    PortalPage portal = new PortalPage();

    // Opening the widget is enough to check the licence; the refusal is recorded once as a message
    // and also rendered on the page.
    portal.open("PPRDoQueryWidget");

    assertEquals(1, portal.messages().size());
    assertTrue(portal.lastMessage(), portal.lastMessage().contains("Licence refused for product W3N.prd"));
    assertTrue(portal.page.render().contains("! Error (CATLicense): Licence refused for product W3N.prd"));
  }
}
