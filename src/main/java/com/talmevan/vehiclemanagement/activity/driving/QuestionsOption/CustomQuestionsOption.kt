/*
 * Declares an empty class with no members or behavior.
 */
package com.talmevan.vehiclemanagement.activity.driving.QuestionsOption

class CustomQuestionsOption {
}
