/*
 * Implements the database client on MongoDB: each box maps to the collection named after it. Every
 * query turns its search conditions into an equality filter and runs it on a collection whose
 * codec turns objects into documents and back. connect must run before any other call, since it
 * sets the database field that every collection lookup reads. startEmbedded binds an in-memory
 * Mongo server to the configured host and port so that connect can reach it.
 */
package clients.mongodb;

import clients.IDatabaseClient;
import clients.IEmbeddedDB;
import clients.mongodb.codec.DocumentCodecProvider;

import com.mongodb.MongoClientSettings;
import com.mongodb.MongoException;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import config.InternalConfig;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import definition.AbstractFieldDescription;
import definition.AbstractStorableObject;
import definition.ObjectBox;
import definition.SearchCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.codecs.configuration.CodecRegistries;

import util.DatabaseUtil;
import util.Log;

/**
 * Stores each ObjectBox in the collection of its name.
 */
public class DBMongoClient implements IDatabaseClient {

    /**
     * Null until connect runs; _collection reads it on every operation.
     */
    private MongoDatabase database;

    @Override
    public boolean providesEmbedded() { return true; }

    @Override
    public IEmbeddedDB startEmbedded() {
        new MongoServer(new MemoryBackend()).bind(InternalConfig.DATABASE_HOST, InternalConfig.DATABASE_PORT);
        return new IEmbeddedDB() {};
    }

    @Override
    public boolean connect() {
        try {
            // Creating the client does not show that the server is reachable; the ping forces a
            // round trip, so a failure surfaces here as a MongoException.
            database = MongoClients.create("mongodb://" + InternalConfig.DATABASE_HOST + ":" + InternalConfig.DATABASE_PORT)
                    .getDatabase(InternalConfig.DATABASE_NAME);
            database.runCommand(new Document("ping", 1));
            return true;
        } catch (MongoException e) {
            Log.error("MongoDB could not be reached: " + e.getMessage());
            return false;
        }
    }

    @Override
    public <T extends AbstractStorableObject> T findOne(ObjectBox<T> pBox, SearchCondition... pConditions) {
        // No conditions give an empty filter, which matches every document; first() returns null
        // when nothing matches.
        return _collection(pBox).find(_filter(pConditions)).first();
    }

    @Override
    public <T extends AbstractStorableObject> List<T> find(ObjectBox<T> pBox, SearchCondition... pConditions) {
        return _collection(pBox).find(_filter(pConditions)).into(new ArrayList<>());
    }

    @Override
    public <T extends AbstractStorableObject> void insert(ObjectBox<T> pBox, T pObject) {
        // Gives each still-null ID field a random UUID before the write, so an ID set by the
        // caller is kept.
        DatabaseUtil.assignID(pObject);
        _collection(pBox).insertOne(pObject);
    }

    @Override
    public <T extends AbstractStorableObject> void insert(ObjectBox<T> pBox, Collection<T> pObjects) {
        // Inserts one by one so that each object gets its ID; an empty collection inserts nothing.
        pObjects.forEach(object -> insert(pBox, object));
    }

    @Override
    public <T extends AbstractStorableObject> void update(ObjectBox<T> pBox, T pObject, boolean pUpsert, SearchCondition... pConditions) {
        // Replaces only the first matching document. When none matches, the object is inserted
        // only if pUpsert is true, so an update for label x with no x stored and pUpsert false
        // changes nothing.
        if (_collection(pBox).replaceOne(_filter(pConditions), pObject).getMatchedCount() == 0 && pUpsert)
            insert(pBox, pObject);
    }

    @Override
    public <T extends AbstractStorableObject> void remove(ObjectBox<T> pBox, T pObject) {
        // Matches documents equal to the object in every non-null field, not only in its ID.
        remove(pBox, DatabaseUtil.asSearch(pObject));
    }

    @Override
    public <T extends AbstractStorableObject> void remove(ObjectBox<T> pBox, SearchCondition... pConditions) {
        _collection(pBox).deleteMany(_filter(pConditions));
    }

    @Override
    public <T extends AbstractStorableObject> int count(ObjectBox<T> pBox, SearchCondition... pConditions) {
        return (int) _collection(pBox).countDocuments(_filter(pConditions));
    }

    @Override
    public <T extends AbstractStorableObject> int size(ObjectBox<T> pBox) {
        return count(pBox);
    }

    @Override
    public <T extends AbstractStorableObject> List<T> getBoxAsList(ObjectBox<T> pBox) {
        return find(pBox);
    }

    @Override
    public <T extends AbstractStorableObject, FT> List<FT> getSingleFieldValues(ObjectBox<T> pBox, AbstractFieldDescription<FT> pDescription) {
        return getBoxAsList(pBox).stream().map(object -> object.getValue(pDescription)).collect(Collectors.toList());
    }

    private <T extends AbstractStorableObject> MongoCollection<T> _collection(ObjectBox<T> pBox) {
        // Puts the codecs from DocumentCodecProvider for the box's class ahead of the driver
        // defaults, so T is encoded by them while plain Documents such as filters keep the default
        // codecs.
        return database.getCollection(pBox.getName(), pBox.getObjectClass()).withCodecRegistry(CodecRegistries.fromRegistries(
                CodecRegistries.fromProviders(new DocumentCodecProvider<>(pBox.getObjectClass())),
                MongoClientSettings.getDefaultCodecRegistry()));
    }

    private Document _filter(SearchCondition... pConditions) {
        // Conditions are joined by AND on equality: (amount, 2) and (label, "b") give {amount: 2,
        // label: "b"}, and a repeated key keeps its later value.
        Document filter = new Document();
        for (SearchCondition condition : pConditions) {
            filter.append(condition.getKey(), condition.getValue());
        }
        return filter;
    }
}
