<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the records of a java.util.logging XML log into an HTML table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/log">
    <html>
      <head><title>Log</title></head>
      <body>
        <table border="1">
          <tr><th>Date</th><th>Level</th><th>Thread</th><th>Message</th></tr>
          <xsl:for-each select="record">
            <tr>
              <td><xsl:value-of select="date"/></td>
              <td><xsl:value-of select="level"/></td>
              <td><xsl:value-of select="thread"/></td>
              <td>
                <pre><xsl:value-of select="message"/></pre>
                <xsl:for-each select="exception/frame">
                  <div><xsl:value-of select="class"/>.<xsl:value-of select="method"/>
                    <xsl:if test="line">:<xsl:value-of select="line"/></xsl:if></div>
                </xsl:for-each>
              </td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
