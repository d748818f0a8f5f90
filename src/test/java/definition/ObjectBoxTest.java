/*
 * Runs the same ObjectBox checks against each database type in TestDatabase.TYPES. Every test
 * starts from a box that is emptied and refilled with three items, then checks finding, counting,
 * updating with and without upsert, and removal through the box's own methods.
 */
package definition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import definition.fields.Field;
import definition.fields.FieldFactory;

import handling.EDatabaseType;
import handling.TestDatabase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class ObjectBoxTest {

    /**
     * Its public static descriptions become the stored keys label and amount, which the hand-built
     * condition on amount relies on.
     */
    public static class Item extends AbstractStorableObject {
        public static final Field<String> label = FieldFactory.field(String.class);
        public static final Field<Integer> amount = FieldFactory.field(Integer.class);
    }

    private static final ObjectBox<Item> ITEMS = new ObjectBox<>("Item", Item.class, true, true);

    @Parameterized.Parameter
    public EDatabaseType type;

    @Parameterized.Parameters(name = "{0}")
    public static Object[] types() {
        return TestDatabase.TYPES;
    }

    private static Item _item(String pLabel, Integer pAmount) {
        Item item = new Item();
        item.setValue(Item.label, pLabel);
        item.setValue(Item.amount, pAmount);
        return item;
    }

    @Before
    public void setUp() {
        TestDatabase.use(type);
        // Emptying first keeps the tests independent, since each type's client and stored data
        // persist across tests.
        ITEMS.remove();
        ITEMS.insert(_item("a", 1));
        // Seeds a with 1, and b and c with 2, so two items match amount 2 and the box holds three.
        ITEMS.insert(List.of(_item("b", 2), _item("c", 2)));
    }

    @Test
    public void findsAndCounts() {
        assertEquals(3, ITEMS.size());
        assertEquals(2, ITEMS.count(Item.amount.asSearch(2)));
        assertEquals(2, ITEMS.find(Item.amount.asSearch(2)).size());
        // A condition built from the raw key amount must match the same items as
        // Item.amount.asSearch(2).
        assertEquals(2, ITEMS.count(new SearchCondition<>("amount", 2)));
        assertEquals(Integer.valueOf(1), ITEMS.findOne(Item.label.asSearch("a")).getValue(Item.amount));
        assertNull(ITEMS.findOne(Item.label.asSearch("x")));
        assertEquals(List.of(1, 2, 2), ITEMS.getSingleFieldValues(Item.amount).stream().sorted().collect(Collectors.toList()));
        assertEquals(3, ITEMS.asList().size());
    }

    @Test
    public void updatesAndInsertsOnlyWhenAsked() {
        ITEMS.update(_item("a", 5), false, Item.label.asSearch("a"));
        // With upsert false and no item labelled x, nothing is inserted, so the size stays 3.
        ITEMS.update(_item("x", 6), false, Item.label.asSearch("x"));
        assertEquals(Integer.valueOf(5), ITEMS.findOne(Item.label.asSearch("a")).getValue(Item.amount));
        assertEquals(3, ITEMS.size());

        // The overload without the flag inserts x when no item matches, as the next assertion
        // requires.
        ITEMS.update(_item("x", 6), Item.label.asSearch("x"));
        assertEquals(Integer.valueOf(6), ITEMS.findOne(Item.label.asSearch("x")).getValue(Item.amount));
    }

    @Test
    public void removesObjectsAndByConditions() {
        // Removing by the found object matches on all of its set fields, its ID included.
        ITEMS.remove(ITEMS.findOne(Item.label.asSearch("a")));
        assertNull(ITEMS.findOne(Item.label.asSearch("a")));

        // Both remaining items have amount 2, so this removal empties the box.
        ITEMS.remove(Item.amount.asSearch(2));
        assertEquals(0, ITEMS.size());
    }
}
