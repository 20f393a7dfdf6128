package com.talmevan.vehiclemanagement.bean

import com.dravero.basemain.base.BaseBeanInterface

/**
 * 统一考试题目列表
 */
data class QuestionListBean(
    val `data`: List<CompulsoryExaminationBean>
) : BaseBeanInterface()
