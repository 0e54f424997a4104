/*
 * Exercises DbUtils on Accounts rows in yzsdk.db. One test queries and deletes through Selector
 * and WhereBuilder. The other checks that saveOrUpdate inserts new rows, updates saved ones, and
 * inserts a row under an id set by hand.
 */
package com.elvano.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.sdk.SdkTestBase;
import com.elvano.sdk.platform.module.base.Accounts;

import org.junit.Test;

import java.util.List;

public class DbUtilsTest extends SdkTestBase {

	/**
	 * Builds an account with the fields the queries filter and sort on.
	 */
	private static Accounts account(String name, int type, boolean guest, long loginTime) {
		Accounts a = new Accounts();
		a.setUsername(name);
		a.setType(type);
		a.setGuest(guest);
		a.setLoginTime(loginTime);
		return a;
	}

	@Test
	public void selectorAndWhereBuilderBindTheirValues() throws Exception {
		DbUtils db = DbUtils.create(app, "yzsdk.db");
		// Quotes of both kinds in the name check that values are bound rather than written into
		// the SQL text.
		db.saveOrUpdate(account("o'neil\"", 2, false, 100));
		db.saveOrUpdate(account("guest1", 0, true, 300));
		db.saveOrUpdate(account("qquser x", 11, false, 200));
		// "type <> 11" excludes only the third row, leaving 2.
		assertEquals(2, db.count(Selector.from(Accounts.class).where("type", "<>", 11)));
		assertEquals(1, db.count(Selector.from(Accounts.class).where("is_guest", "=", true)));
		Accounts named = db.findFirst(Selector.from(Accounts.class).where("username", "=", "o'neil\""));
		assertEquals(2, named.getType());
		// Passing true sorts login_time descending, as the asserts show: 300 comes before 100.
		List<Accounts> recent = db.findAll(Selector.from(Accounts.class).where("type", "<>", 11)
				.orderBy("login_time", true));
		assertEquals("guest1", recent.get(0).getUsername());
		assertEquals("o'neil\"", recent.get(1).getUsername());
		assertEquals(2, recent.size());

		// Deleting the guest leaves the other two rows, and no guest is found afterwards.
		db.delete(Accounts.class, WhereBuilder.b("is_guest", "=", true));
		assertEquals(2, db.count(Accounts.class));
		assertNull(db.findFirst(Selector.from(Accounts.class).where("is_guest", "=", true)));
	}

	@Test
	public void saveOrUpdateInsertsNewRowsAndUpdatesSavedOnes() throws Exception {
		DbUtils db = DbUtils.create(app, "yzsdk.db");
		Accounts a = account("player1", 2, false, 1);
		db.saveOrUpdate(a);
		// The insert gives the object a positive id.
		assertTrue(a.getId() > 0);
		a.setPassword("secret");
		db.saveOrUpdate(a);
		// The second save updated the same row, so there is still only one.
		assertEquals(1, db.count(Accounts.class));
		assertEquals("secret", db.findFirst(Accounts.class).getPassword());

		// an id that is not in the table yet: inserted with that id
		Accounts b = account("player2", 2, false, 2);
		b.setId(50);
		db.saveOrUpdate(b);
		assertEquals(2, db.count(Accounts.class));
		Accounts stored = db.findFirst(Selector.from(Accounts.class).where("id", "=", 50));
		assertEquals("player2", stored.getUsername());
	}
}
