/*
 * Stand-in for the BorderPanel of an outside AWT component library that cannot be had:
 * a Panel with a border and a title.
 */
package symantec.itools.awt;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class BorderPanel extends Panel
{
  private final String title;

  public BorderPanel(String title)
  {
    this.title = title;
  }

  public Insets getInsets()
  {
    return new Insets(20, 10, 10, 10);
  }

  public void paint(Graphics g)
  {
    int h = g.getFontMetrics().getAscent();
    g.drawRect(4, h / 2 + 4, getWidth() - 9, getHeight() - h / 2 - 9);
    if (title.length() > 0)
    {
      g.clearRect(10, 4, g.getFontMetrics().stringWidth(title) + 4, h);
      g.drawString(title, 12, h + 2);
    }
    super.paint(g);
  }
}
