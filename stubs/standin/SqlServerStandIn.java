/*
 * Stand-in for the forum's Microsoft SQL Server, which can't be reached here: a JDBC driver for
 * URLs "jdbc:absjsys-standin:NAME" that hands every statement on to the in-memory H2 database NAME
 * in MSSQLServer mode. It rewrites only what H2 can't parse: CONVERT(varchar(n), x, 105) becomes
 * FORMATDATETIME(x, 'dd-MM-yyyy'). The first connection to a database creates the app's schema
 * (src/main/resources/schema.sql) and loads the sample rows of sample-data.sql beside this file.
 */
package standin;

import in.co.evdevia.absjsys.Connection.ConnIt;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class SqlServerStandIn implements Driver {

    public static final String PREFIX = "jdbc:absjsys-standin:";
    private static final String H2_SETTINGS =
            ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";
    private static final Pattern CONVERT_105 = Pattern.compile(
            "(?i)convert\\s*\\(\\s*n?varchar\\s*\\(\\s*\\d+\\s*\\)\\s*,\\s*([^,()]+?)\\s*,\\s*105\\s*\\)");
    private static final Set<String> FILLED = ConcurrentHashMap.newKeySet();

    static {
        try {
            DriverManager.registerDriver(new SqlServerStandIn());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Points the app's ConnIt at the stand-in database NAME, filled with the sample rows. */
    public static void use(String name) {
        System.setProperty(ConnIt.URL_SETTING, PREFIX + name);
    }

    static String translate(String sql) {
        return CONVERT_105.matcher(sql).replaceAll("FORMATDATETIME($1, 'dd-MM-yyyy')");
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String name = url.substring(PREFIX.length());
        Connection h2 = org.h2.Driver.load().connect("jdbc:h2:mem:" + name + H2_SETTINGS, new Properties());
        synchronized (FILLED) {
            if (FILLED.add(name)) {
                try (Statement stmt = h2.createStatement()) {
                    stmt.execute(read(ConnIt.class.getResourceAsStream("/schema.sql")));
                    stmt.execute(read(SqlServerStandIn.class.getResourceAsStream("sample-data.sql")));
                }
            }
        }
        return (Connection) translating(h2, Connection.class);
    }

    /** A proxy that translates the SQL handed to prepare*, execute*, addBatch and nativeSQL. */
    private static Object translating(final Object target, Class<?> type) {
        return Proxy.newProxyInstance(SqlServerStandIn.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch") || name.equals("nativeSQL")))
                args[0] = translate((String) args[0]);
            try {
                Object result = method.invoke(target, args);
                return name.equals("createStatement") ? translating(result, Statement.class) : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    private static String read(InputStream in) {
        try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
