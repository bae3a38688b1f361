/*
 * Serializable holder for one integer score, which starts at zero until saveScore overwrites it.
 */
package com.garvovan.util;

import java.io.Serializable;

public class Savegame implements Serializable {
	
	private int score;
	
	public Savegame() {
		this.score = 0;
	}
	
	public void saveScore(int score) {
		this.score = score;
	}
	
	public int getScore() {
		return this.score;
	}
}
