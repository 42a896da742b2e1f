package in.co.evdevia.absjsys.Connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens a connection to the forum's SQL Server through jTDS. The JDBC URL is the system property
 * {@value #URL_SETTING}, the server's own by default.
 */
public class ConnIt {

    public static final String URL_SETTING = "absjsys.db.url";
    private static final String SERVER_URL = "jdbc:jtds:sqlserver://sqlserver.portal.example:1433/ABSJSYS";

    /** A new connection, or null when the database can't be reached. */
    public Connection CONN() {
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            return DriverManager.getConnection(System.getProperty(URL_SETTING, SERVER_URL));
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Closes a connection that CONN() opened, and with it its statements and result sets. */
    public static void close(Connection con) {
        try {
            if (con != null)
                con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
