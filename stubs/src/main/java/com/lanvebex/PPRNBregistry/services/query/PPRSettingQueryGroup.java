// Stand-in for the portal's group of predefined queries: group <name> is the class path resource
// <name>.xml, <AnyRoot><Query id=".." tag=".." xmldlg=".."/>...</AnyRoot>. Its queries are setting
// queries of type 1 whose uids carry the session's environment.
package com.lanvebex.PPRNBregistry.services.query;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.catjsystem.CATSession;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;

public class PPRSettingQueryGroup
{
  private final Vector _queries;

  private PPRSettingQueryGroup(Vector queries)
  {
    _queries = queries;
  }

  /** The group read from /<name>.xml, or null when there is no such resource. */
  public static PPRSettingQueryGroup loadQueryGroup(CATSession session, String name) throws CATPPRAccessError
  {
    String[][] entries = readEntries(name);
    if (entries == null)
      return null;
    String environment = (session == null) ? null : session.getEnv();
    Vector queries = new Vector();
    for (int i = 0; i < entries.length; i++)
      queries.addElement(PPRSettingQuery.buildPredefined(environment, entries[i][0], entries[i][1], entries[i][2]));
    return new PPRSettingQueryGroup(queries);
  }

  /** The group's queries (PPRSettingQuery), in file order. */
  public Vector getQueries() { return (Vector) _queries.clone(); }

  /**
   * The (id, tag, xmldlg) of each Query of /<name>.xml, or null when the resource is absent.
   * An unreadable file, or a Query without id, tag or xmldlg or with a repeated id, is an error.
   */
  static String[][] readEntries(String name) throws CATPPRAccessError
  {
    if (name == null)
      return null;
    try (InputStream in = PPRSettingQueryGroup.class.getResourceAsStream("/" + name + ".xml"))
    {
      if (in == null)
        return null;
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      NodeList nodes = root.getElementsByTagName("Query");
      String[][] entries = new String[nodes.getLength()][];
      HashSet<String> ids = new HashSet<String>();
      for (int i = 0; i < nodes.getLength(); i++)
      {
        Element query = (Element) nodes.item(i);
        String[] entry = { query.getAttribute("id"), query.getAttribute("tag"), query.getAttribute("xmldlg") };
        if (entry[0].length() == 0 || entry[1].length() == 0 || entry[2].length() == 0)
          throw new CATPPRAccessError("Query settings " + name + ": query " + (i + 1) + " needs an id, a tag and an xmldlg");
        if (!ids.add(entry[0]))
          throw new CATPPRAccessError("Query settings " + name + ": id " + entry[0] + " is used twice");
        entries[i] = entry;
      }
      return entries;
    }
    catch (CATPPRAccessError e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new CATPPRAccessError("Query settings " + name + " cannot be read: " + e.getMessage());
    }
  }
}
