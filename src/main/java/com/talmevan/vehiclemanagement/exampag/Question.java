package com.talmevan.vehiclemanagement.exampag;

/**
 * Plain public-field holder for one question with options A to D; selectedAnswer starts at 0.
 */
public class Question {

	/**
	 * 题目ID
	 */
	public int ID;

	/**
	 * 问题
	 */
	public String question;

	/**
	 * A选项
	 */
	public String answerA;

	/**
	 * B选项
	 */
	public String answerB;

	/**
	 * C选项
	 */
	public String answerC;

	/**
	 * D选项
	 */
	public String answerD;

	/**
	 * 正确答案
	 */
	public int answer;

	/**
	 * 解释
	 */
	public String explaination;

	/**
	 * 用户选择的答案
	 */
	public int selectedAnswer = 0;

}
