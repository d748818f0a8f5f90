/*
 * Implements the database client over JDBC for MySQL, with each box stored as a table and each
 * field key as a column. connect opens the shared connection and creates a table for every type
 * listed by DB.getBoxTypes. Every later operation builds SQL text and passes it, with its ordered
 * parameter values, to _run, which prepares, binds and executes it. Search conditions become `key`
 * = ? pairs, and their values are bound in the same order. connect must succeed before any other
 * call, because all of them use the connection field.
 */
package clients.mysql;

import clients.IDatabaseClient;
import clients.IEmbeddedDB;

import config.Config;
import config.InternalConfig;

import definition.AbstractFieldDescription;
import definition.AbstractStorableObject;
import definition.ObjectBox;
import definition.SearchCondition;

import handling.DB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import util.DatabaseUtil;
import util.Log;

/**
 * Stores each ObjectBox in the table of its name.
 */
public class DBMysqlClient implements IDatabaseClient {

    /**
     * Maps a field's Java type to the column type used in CREATE TABLE; only these five Java types
     * have an entry, and the map is immutable.
     */
    private static final Map<Class<?>, String> SQL_TYPES = Map.of(String.class, "VARCHAR(255)", Integer.class, "INT",
            Long.class, "BIGINT", Double.class, "DOUBLE", Boolean.class, "BOOLEAN");

    /**
     * Single connection shared by every statement; it stays null until connect runs.
     */
    private Connection connection;

    @Override
    public boolean providesEmbedded() { return false; }

    @Override
    public IEmbeddedDB startEmbedded() {
        return null;
    }

    @Override
    public boolean connect() {
        try {
            // Config.get throws a RuntimeException if Config.setClassLoader was never called, and
            // this catch does not handle that exception.
            connection = DriverManager.getConnection(Config.get("mysql.url"), Config.get("mysql.user"), Config.get("mysql.password"));
            for (Class<? extends AbstractStorableObject> type : DB.getBoxTypes()) {
                StringJoiner columns = new StringJoiner(", ");
                // Builds one column definition per field key; for example, a String field keyed
                // name gives `name` VARCHAR(255), and only the key _id also gets PRIMARY KEY.
                DatabaseUtil.getDescriptionKeyMap(type).forEach((description, key) -> columns.add("`" + key + "` "
                        + SQL_TYPES.get(description.getType()) + (key.equals(InternalConfig.OBJECT_ID) ? " PRIMARY KEY" : "")));
                // IF NOT EXISTS lets connect run against an existing schema without error, but
                // existing tables are left as they are even if fields changed.
                _run("CREATE TABLE IF NOT EXISTS `" + type.getSimpleName() + "` (" + columns + ")", List.of(), PreparedStatement::execute);
            }
            return true;
        } catch (SQLException | IllegalStateException e) {
            Log.error("MySQL could not be reached: " + e.getMessage());
            return false;
        }
    }

    @Override
    public <T extends AbstractStorableObject> T findOne(ObjectBox<T> pBox, SearchCondition... pConditions) {
        // Reads every matching row and keeps the first; the query has no LIMIT and no ORDER BY, so
        // which row comes first is up to the server.
        List<T> objects = find(pBox, pConditions);
        return objects.isEmpty() ? null : objects.get(0);
    }

    @Override
    public <T extends AbstractStorableObject> List<T> find(ObjectBox<T> pBox, SearchCondition... pConditions) {
        // With no conditions _where adds nothing, so every row of the table is loaded.
        return _run("SELECT * FROM `" + pBox.getName() + "`" + _where(pConditions), _values(pConditions), statement -> {
            ResultSet result = statement.executeQuery();
            ResultSetMetaData columns = result.getMetaData();
            List<T> objects = new ArrayList<>();
            while (result.next()) {
                Map<String, Object> row = new HashMap<>();
                // JDBC columns are numbered from 1; each row becomes a map from column label to
                // value, and DatabaseUtil.fromMap turns that map into an instance of the box's
                // class.
                for (int i = 1; i <= columns.getColumnCount(); i++)
                    row.put(columns.getColumnLabel(i), result.getObject(i));
                objects.add(DatabaseUtil.fromMap(pBox.getObjectClass(), row));
            }
            return objects;
        });
    }

    @Override
    public <T extends AbstractStorableObject> void insert(ObjectBox<T> pBox, T pObject) {
        // assignID runs before asSearch, so whatever it sets on the object is part of the inserted
        // columns.
        DatabaseUtil.assignID(pObject);
        SearchCondition[] values = DatabaseUtil.asSearch(pObject);
        // Uses MySQL's INSERT ... SET form and reuses the `key` = ? list; for example, fields _id
        // and name give INSERT INTO `Box` SET `_id` = ?, `name` = ?, with the two values bound in
        // that order.
        _run("INSERT INTO `" + pBox.getName() + "` SET " + _columns(values, ", "), _values(values), PreparedStatement::executeUpdate);
    }

    @Override
    public <T extends AbstractStorableObject> void insert(ObjectBox<T> pBox, Collection<T> pObjects) {
        // Each object is a separate statement with no surrounding transaction, so a failure
        // partway through leaves the earlier rows stored.
        pObjects.forEach(object -> insert(pBox, object));
    }

    @Override
    public <T extends AbstractStorableObject> void update(ObjectBox<T> pBox, T pObject, boolean pUpsert, SearchCondition... pConditions) {
        SearchCondition[] values = DatabaseUtil.asSearch(pObject);
        // SET values are bound first and WHERE values after them, which matches the order of the
        // placeholders in the SQL text.
        List<Object> parameters = _values(values);
        parameters.addAll(_values(pConditions));
        // executeUpdate returns the affected row count; the object is inserted instead only when
        // that count is 0 and upsert was requested.
        if (_run("UPDATE `" + pBox.getName() + "` SET " + _columns(values, ", ") + _where(pConditions), parameters,
                PreparedStatement::executeUpdate) == 0 && pUpsert)
            insert(pBox, pObject);
    }

    @Override
    public <T extends AbstractStorableObject> void remove(ObjectBox<T> pBox, T pObject) {
        // Every field of the object becomes an equality condition, so only rows that match the
        // object on all columns are deleted.
        remove(pBox, DatabaseUtil.asSearch(pObject));
    }

    @Override
    public <T extends AbstractStorableObject> void remove(ObjectBox<T> pBox, SearchCondition... pConditions) {
        _run("DELETE FROM `" + pBox.getName() + "`" + _where(pConditions), _values(pConditions), PreparedStatement::executeUpdate);
    }

    @Override
    public <T extends AbstractStorableObject> int count(ObjectBox<T> pBox, SearchCondition... pConditions) {
        return _run("SELECT COUNT(*) FROM `" + pBox.getName() + "`" + _where(pConditions), _values(pConditions), statement -> {
            ResultSet result = statement.executeQuery();
            // COUNT(*) returns a single row, so next() is called once without checking its result.
            result.next();
            return result.getInt(1);
        });
    }

    @Override
    public <T extends AbstractStorableObject> int size(ObjectBox<T> pBox) {
        // Counting with no conditions gives the row count of the whole table.
        return count(pBox);
    }

    @Override
    public <T extends AbstractStorableObject> List<T> getBoxAsList(ObjectBox<T> pBox) {
        return find(pBox);
    }

    @Override
    public <T extends AbstractStorableObject, FT> List<FT> getSingleFieldValues(ObjectBox<T> pBox, AbstractFieldDescription<FT> pDescription) {
        // Loads full objects and reads one field from each in memory rather than selecting a
        // single column.
        return getBoxAsList(pBox).stream().map(object -> object.getValue(pDescription)).collect(Collectors.toList());
    }

    /**
     * Callback that lets each caller choose how the prepared statement is executed and what it
     * returns, while still allowing SQLException.
     */
    private interface Statement<R> {
        R run(PreparedStatement pStatement) throws SQLException;
    }

    /**
     * The statement is closed by try-with-resources when the callback returns, and that also
     * closes any ResultSet, so callbacks must read all results before returning; SQLException is
     * rethrown unchecked as IllegalStateException.
     */
    private <R> R _run(String pSql, List<Object> pValues, Statement<R> pStatement) {
        try (PreparedStatement statement = connection.prepareStatement(pSql)) {
            // List position i binds placeholder i + 1, so pValues needs exactly one value per ? in
            // pSql.
            for (int i = 0; i < pValues.size(); i++)
                statement.setObject(i + 1, pValues.get(i));
            return pStatement.run(statement);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private String _columns(SearchCondition[] pConditions, String pDelimiter) {
        // Keys are placed into the SQL text inside backticks, while values are sent only as bound
        // parameters.
        return Arrays.stream(pConditions).map(condition -> "`" + condition.getKey() + "` = ?").collect(Collectors.joining(pDelimiter));
    }

    private String _where(SearchCondition[] pConditions) {
        // Returns an empty string for an empty array; two conditions give WHERE `a` = ? AND `b` =
        // ?.
        return pConditions.length == 0 ? "" : " WHERE " + _columns(pConditions, " AND ");
    }

    private List<Object> _values(SearchCondition[] pConditions) {
        // Values come out in array order, matching the placeholder order that _columns produces
        // for the same array.
        return Arrays.stream(pConditions).map(SearchCondition::getValue).collect(Collectors.toList());
    }
}
