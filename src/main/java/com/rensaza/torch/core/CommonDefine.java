/*
 * Shared constants: regexes that find the two-character comparison operators even with whitespace
 * between the characters, and the set of operator strings treated as supported.
 */
package com.rensaza.torch.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class CommonDefine {
	
	 
	/**
	 * The \s* between the two characters lets both "<=" and "< =" match.
	 */
	public static final Pattern NOTMORE_PATTERN = Pattern.compile("(?is)(<\\s*=)");
	public static final Pattern NOTLESS_PATTERN = Pattern.compile("(?is)(>\\s*=)");
	public static final Pattern NOTEQUAL_PATTERN = Pattern.compile("(?is)(<\\s*>)");
	
	public static final Set<String> SUPPORT_OP_SET ;
	
	static {
		// Membership in the set is exact string equality, so "NOT LIKE", or "not  like" with two
		// spaces, is not a member.
		String[] OP_ARRAY = {"=","<",">","<>",">=","<=","in","between","like","not like","is null","is not null"};
		SUPPORT_OP_SET = new HashSet<String>(Arrays.asList(OP_ARRAY));
		
	}
	
	
	
	
}
