/*
 * Shows the details of one violation record passed in the launching intent. initView sets up the
 * title bar, where the back control closes the screen, then calls initData to fill each text view
 * from the record, with all violation types joined one per line.
 */
package com.talmevan.vehiclemanagement.activity.Illegal

import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.bean.GetTicketBean
import com.talmevan.vehiclemanagement.util.StringVerifyUtils
import kotlinx.android.synthetic.main.activity_iiiegel_proof.*

class IIIegelProofActivity : BaseKotlinActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_iiiegel_proof
    }

    override fun initView() {
        // Moves the title bar down by the status bar height so it is not drawn underneath the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        initData()
    }

    var bean: GetTicketBean.Data? = null
    fun initData() {
        // If the "bean" extra is missing, the nullable cast yields null rather than throwing, and
        // each bean?.field below is then null before it reaches isNullTo.
        bean = intent.getSerializableExtra("bean") as GetTicketBean.Data?
        tv_person.text = StringVerifyUtils.isNullTo(bean?.deal_name)
        tv_id_card_no.text = StringVerifyUtils.isNullTo(bean?.id_card_no)
        tv_addres.text = StringVerifyUtils.isNullTo(bean?.id_card_address)
        tv_plate_num.text = StringVerifyUtils.isNullTo(bean?.car_no)
        tv_iiiegel_time.text = StringVerifyUtils.isNullTo(bean?.create_time)
        // Each illegal_type is followed by "\n", so types A and B give "A\nB\n" with a trailing
        // newline; a null or empty list leaves the text empty.
        var iiiegelNameString = ""
        bean?.illegal_list?.let {
            for (ii in it) {
                iiiegelNameString += "${ii.illegal_type}\n"
            }
        }

        tv_iiiegel_list.text = iiiegelNameString
    }
}
