/*
 * Implements the JDBC Driver interface by passing every call unchanged to a Driver given at
 * construction. Its only addition is delegateClassName, which reports the class of the wrapped
 * driver.
 */
package app.tree;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DriverWrapper implements Driver {
    /**
     * Set once in the constructor and never reassigned. Every Driver method below depends on it,
     * so a null delegate makes each of them throw NullPointerException.
     */
    private Driver delegate;

    DriverWrapper(Driver delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        return delegate.acceptsURL(url);
    }

    @Override
    public Connection connect(String url, Properties params) throws SQLException {
        return delegate.connect(url, params);
    }


    @Override
    public int getMajorVersion() {
        return delegate.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return delegate.getMinorVersion();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties params) throws SQLException {
        return delegate.getPropertyInfo(url, params);
    }

    @Override
    public boolean jdbcCompliant() {
        return delegate.jdbcCompliant();
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return delegate.getParentLogger();
    }

    /**
     * Class.getCanonicalName returns null for anonymous and local classes, so this can be null for
     * such a delegate.
     */
    String delegateClassName() {
        return delegate.getClass().getCanonicalName();
    }
}
