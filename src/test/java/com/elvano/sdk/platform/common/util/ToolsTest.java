/*
 * Pins the input rules in Tools that the account screens rely on, each with samples that must pass
 * and samples that must fail.
 */
package com.elvano.sdk.platform.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvano.sdk.SdkTestBase;

import org.junit.Test;

public class ToolsTest extends SdkTestBase {

	@Test
	public void inputRules() {
		// passwords may not hold a space, a double or a single quote
		assertTrue(Tools.StringFilter("abc 123"));
		assertTrue(Tools.StringFilter("abc\"123"));
		assertTrue(Tools.StringFilter("abc'123"));
		assertFalse(Tools.StringFilter("Abc_12#!"));
		// new names: not all digits; lower-case letters and digits, a letter first
		assertTrue(Tools.canRegisterOne("12345"));
		assertFalse(Tools.canRegisterOne("a1234"));
		assertTrue(Tools.canRegisterTwo("abc123"));
		assertFalse(Tools.canRegisterTwo("1abc23"));
		assertFalse(Tools.canRegisterTwo("Abc123"));
		assertFalse(Tools.canRegisterTwo("abc_123"));
		// login names follow the same rule
		assertTrue(Tools.isLegitimate("player01"));
		assertFalse(Tools.isLegitimate("01player"));
		assertFalse(Tools.isLegitimate("player 1"));
		// mobiles: 11 digits, 1 then 3..9
		assertTrue(Tools.isPhone("13800138000"));
		assertFalse(Tools.isPhone("12800138000"));
		assertFalse(Tools.isPhone("1380013800"));
		assertFalse(Tools.isPhone("138001380001"));
		assertFalse(Tools.isPhone("1380013800a"));
		// strength: how many of letters, digits and symbols the password mixes
		assertEquals(1, Tools.pswLevel("abcdef"));
		assertEquals(1, Tools.pswLevel("123456"));
		assertEquals(1, Tools.pswLevel("#$%^&*"));
		assertEquals(2, Tools.pswLevel("abc123"));
		assertEquals(2, Tools.pswLevel("ABC#$%"));
		assertEquals(3, Tools.pswLevel("aB12#x"));
	}
}
