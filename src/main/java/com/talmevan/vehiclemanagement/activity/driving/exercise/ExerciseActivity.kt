/*
 * Concrete exercise screen: binds an ExercisePagerAdapter to the pager and loads further questions
 * by posting subject, classify_id, limit and the current page to the question-list endpoint
 * through WebUtils.
 */
package com.talmevan.vehiclemanagement.activity.driving.exercise

import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.activity.driving.bean.ExerciseBean
import com.talmevan.vehiclemanagement.activity.driving.exercise.adapter.ExercisePagerAdapter
import kotlinx.android.synthetic.main.activity_exercise.*

//这里要注意的就是，open属性，类加open，函数也要加open，kotlin中默认是final类型的，不能被继承或重写，所以kotlin类默认是不允许被继承的
class ExerciseActivity : BaseExerciseActivity() {
     // Called from initAdapter before any question loads, since the base class's lateinit adapter
     // is set only here.
     override fun initViewpager() {
        adapter = ExercisePagerAdapter(supportFragmentManager, viewpager)
        viewpager.adapter = adapter
    }

    override fun getExerciseQuestions(classify_id: String, limit: Int) {
        val params = HashMap<String, String>()
        params.put("subject", subject)
        params.put("classify_id", classify_id)
        params.put("limit", limit.toString())
        // page is read when the request is built and advances only after a full page, so a later
        // request after a failure repeats the same page number.
        params.put("page", page.toString())
        WebUtils.getInstance()?.let { webUtils ->
            webUtils.post(params, UrlUtils.get_question_list, object : WebUtils.WebCallBack<ExerciseBean> {
                override fun onSuccess(result: ExerciseBean) {
                    // With limit 50, a reply of 50 items moves page from 2 to 3; a reply of 30
                    // items stops loading.
                    if (result.isSuccess) {
                        // A full page means more may follow, so it is appended and page advances;
                        // a shorter page is the last one: appended, it ends loading by clearing isLoadData.
                        if (result.data.size >= limit) {
                            loadMoreQuestion(result.data)
                            page++
                        } else {
                            loadMoreQuestion(result.data)
                            isLoadData = false
                        }
                    } else {
                        // Server-reported failures go to executeErrCode with the code and message;
                        // isLoadData stays true.
                        executeErrCode(result.code, result.msg)
                    }
                }
            })
        }
    }

}
