/*
 * Plain bean with public name, age and isGod fields and their accessors; the name and age setters
 * print each value they receive before storing it.
 */
package com.rensaza.torch;

public class TestBo {
	public String name;
	public String age;
	public boolean isGod;
	
	public TestBo(){
		isGod = false;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		System.out.println("name value="+name);
		this.name = name;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		System.out.println("age value="+age);
		this.age = age;
	}
	public boolean isGod() {
		return isGod;
	}
	public void setIsGod(boolean isGod) {
		this.isGod = isGod;
	}
	
	
}
