/*
 * Holds the running state of one practice test: answer calls bump the right or wrong tally and the
 * answered count, page moves shift position and page together, and only a right answer recomputes
 * score and result.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.bean

import java.io.Serializable

class TestIntoBean(pageAll: Int, id: String) : Serializable {
    var position = 0
    var page = 1
    var subject = ""
    var error_num_all = 10
    var time = "00:00"
    var score = 0
    var doPage = 0
    var pageAll = 0
    var right_num = 0
    var error_num = 0
    val passingGrade = 90  //90分及格
    var result = "不及格"  //是否及格
    var id = ""
    init {
        this.pageAll = pageAll
        this.id = id
    }
    fun addRgihtNum(){
        right_num++
        calculateScore()
        addDoPage()
    }

    fun addErrorNum(){
        error_num++
        addDoPage()
    }

    fun addDoPage(){
        doPage++
    }

    fun addPage(){
        position ++
        page++
    }

    fun minusPage(){
        position--
        page--
    }

    fun calculateScore(){
        // Integer division runs first: with pageAll 100 each right answer adds 1, so 90 right
        // gives 90 and a pass.
        score = 100 / pageAll * right_num
        result = if (score >= passingGrade){
            "及格"
        }else{
            "不及格"
        }
    }

    /**
     * Strictly greater, so exactly error_num_all wrong answers is not yet beyond.
     */
    fun isBeyondWrongNum() = error_num > error_num_all

    fun isCompleTest() = page == pageAll

   fun isPass() = result.contains("不").not()

    fun notDone() = pageAll - doPage

    fun isFirst() = page <= 1

    fun isLast() = page >= pageAll
}
