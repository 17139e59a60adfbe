/*
 * Lists the input kinds that a questionnaire question may use, from plain text to files and lists.
 */
package com.gallaza.gallazaSdk.features.questionnaire.domain.models

enum class QuestionTypeEnum {
    CHECKBOX, COLOR, COUNTRY, DATE, DATETIME, EMAIL, FILE, FLOAT, IMAGE, INTEGER, PASSWORD, RADIO, SELECT, SELECT_MULTI, TEL, TEXT, TEXT_AREA, TIME, URL, LIST
}
