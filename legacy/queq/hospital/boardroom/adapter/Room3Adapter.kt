/*
 * Shows one row per room, with the room number and name, whether the room is open or closed with
 * an optional reason, the queue number now being called, and up to six waiting or past queue
 * numbers. Callers push per-room data through setCurrentQueue, setWaitingQueue and
 * setQueueBlinking. These only update maps and flags keyed by room id, so the changes appear only
 * when that room's row is bound again, and the caller must trigger the rebind. Colors are read
 * from PreferencesManager once, at construction. Font size and the waiting-list title are read
 * again on every bind. After binding, a deferred layout pass splits a wrapped room number across
 * two text views and moves a guideline.
 */
package queq.hospital.boardroom.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import queq.hospital.boardroom.R
import queq.hospital.boardroom.application.R3_TEXT_SIZE_CURRENT_QUEUE_L
import queq.hospital.boardroom.application.R3_TEXT_SIZE_CURRENT_QUEUE_M
import queq.hospital.boardroom.application.R3_TEXT_SIZE_CURRENT_QUEUE_S
import queq.hospital.boardroom.application.R3_TEXT_SIZE_CURRENT_QUEUE_XL
import queq.hospital.boardroom.application.R3_TEXT_SIZE_QUEUE_L
import queq.hospital.boardroom.application.R3_TEXT_SIZE_QUEUE_M
import queq.hospital.boardroom.application.R3_TEXT_SIZE_QUEUE_S
import queq.hospital.boardroom.application.R3_TEXT_SIZE_QUEUE_XL
import queq.hospital.boardroom.datamodel.Queue
import queq.hospital.boardroom.datamodel.Room
import queq.hospital.boardroom.helper.PreferencesManager
import queq.hospital.boardroom.helper.constance.Type
import queq.hospital.boardroom.language.Language

/**
 * The room list may be null or replaced later through setQueueInitList. Positions index straight
 * into it, and each Room's r_id is the key for the per-room maps below.
 */
class Room3Adapter(var context: Context, var queueInitRoomList: ArrayList<Room>?) :
    RecyclerView.Adapter<Room3Adapter.ViewHolder>() {

    private val tag = this.javaClass.simpleName
    /**
     * Holds a one-shot clear flag per room id, set by setWaitingQueue and consumed in
     * onBindViewHolder.
     */
    private val isClearQueue: HashMap<Int, Boolean> by lazy { hashMapOf() }
    /**
     * Maps a room id to its current queue number. A null value is stored as given and shows as
     * empty text.
     */
    private val queueCurrentMap = HashMap<Int, String?>()
    /**
     * Maps a room id to the full list passed to setWaitingQueue. onBindViewHolder filters that
     * list again by r_id.
     */
    private val waitingQueueMap = HashMap<Int, List<Queue>>()
    /**
     * The blink flag and blinkRoomId form a single pending request. A second call to
     * setQueueBlinking before a bind replaces the first room.
     */
    private var blink = false
    private var blinkRoomId: Int = 0
    private var prefs: PreferencesManager? = null
    private var colorTextCall = 0
    private var colorTextStatus = 0
    private var colorText = 0
    private var colorTextCallBg = 0
    private var colorTextStatusBg = 0

    /**
     * Colors are resolved once, so later preference changes need a new adapter. colorTextCall and
     * colorTextStatus are parsed directly, so they must hold strings that Color.parseColor
     * accepts. The other three colors fall back to resource colors when the stored string is
     * blank.
     */
    init {
        prefs = PreferencesManager.getInstance(context)
        colorTextCall = Color.parseColor(prefs?.colorTextCall)
        colorTextStatus = Color.parseColor(prefs?.colorTextStatus)
        colorText =
            if (prefs?.colorText!!.isNotBlank()) Color.parseColor(prefs?.colorText) else ContextCompat.getColor(
                context,
                R.color.blue_light
            )
        colorTextCallBg =
            if (prefs?.colorTextCallBg!!.isNotBlank()) Color.parseColor(prefs?.colorTextCallBg) else ContextCompat.getColor(
                context,
                R.color.blue_light
            )
        colorTextStatusBg =
            if (prefs?.colorTextStatusBg!!.isNotBlank()) Color.parseColor(prefs?.colorTextStatusBg) else ContextCompat.getColor(
                context,
                R.color.green_dark
            )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Room3Adapter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_queue_room3, parent, false)
        return ViewHolder(view)
    }

    fun setQueueInitList(mQueueInitList: ArrayList<Room>) {
        this.queueInitRoomList = mQueueInitList
    }

    /**
     * Arms a single blink for room r_id. It runs on the next bind of that room's row and is then
     * cleared.
     */
    fun setQueueBlinking(r_id: Int) {
        this.blink = true
        blinkRoomId = r_id
    }

    /**
     * Only stores the value. Nothing here notifies the RecyclerView.
     */
    fun setCurrentQueue(r_id: Int, q_no: String?) {
        queueCurrentMap[r_id] = q_no
    }

    /**
     * A null isClearQueue is treated as false. When the flag is true, the room's current queue is
     * blanked and dropped on its next bind, but only if a current queue entry exists for that
     * room.
     */
    fun setWaitingQueue(r_id: Int, queue_list: List<Queue>, isClearQueue: Boolean?) {
        this.isClearQueue[r_id] = isClearQueue ?: false
        this.waitingQueueMap[r_id] = queue_list
    }

    /**
     * A null room list gives an empty board.
     */
    override fun getItemCount(): Int {
        Log.d(tag, "queueInitRoomList : ${queueInitRoomList?.size}")
        return queueInitRoomList?.size ?: 0
    }

    /**
     * Replaces the last three characters with "...", keeping the length the same: "ABCDEF" becomes
     * "ABC...". The text needs at least three characters, or the substring end goes negative.
     */
    private fun addEllipsis(text: String): String {
        return text.substring(0, text.length - 3) + "..."
    }

    /**
     * Fades tvCurrentQueue from invisible to opaque over 500 ms and then reverses. The repeat
     * count grows with the text length: for "A012", length 4 gives repeatCount 8, which is 9
     * passes, about 4.5 s plus the 20 ms offset.
     */
    private fun blinkingText(length: Int, holder: ViewHolder) {
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 500
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = length + 4
        holder.tvCurrentQueue.startAnimation(anim)
    }

    /**
     * Holders are recycled, so every color, filter, title and size is applied again on each bind
     * rather than once at creation. The title shows the past-calls label only when subQueueLine,
     * trimmed, equals Type.PAST. Any other value shows the waiting-queue label.
     */
    private fun initView(holder: ViewHolder) {
        holder.tvRoomNumber.setTextColor(colorText)
        holder.tvRoomNumber2.setTextColor(colorText)
        holder.tvRoomName.setTextColor(colorText)
        holder.tvRoomStatusReason.setTextColor(colorText)
        holder.tvNextQueueTitle.setTextColor(colorText)
        holder.tvNextQueue1.setTextColor(colorText)
        holder.tvNextQueue2.setTextColor(colorText)
        holder.tvNextQueue3.setTextColor(colorText)
        holder.tvNextQueue4.setTextColor(colorText)
        holder.tvNextQueue5.setTextColor(colorText)
        holder.tvNextQueue6.setTextColor(colorText)
        holder.currentQueueBg.background.setColorFilter(
            colorTextCallBg,
            PorterDuff.Mode.SRC_ATOP
        )
        holder.tvCurrentQueue.setTextColor(colorTextCall)
        holder.tvRoomStatus.setTextColor(colorTextStatus)
        holder.tvRoomStatus.background.setColorFilter(
            colorTextStatusBg,
            PorterDuff.Mode.SRC_ATOP
        )
        holder.tvNextQueueTitle.text =
            if (prefs?.subQueueLine?.trim() == Type.PAST) Language.label_past_calling_queue else Language.label_call_waitting_queue
        setFontSize(holder)
    }

    /**
     * Converts dp to px using the screen density. For example, 40 dp at density 2.0 gives 80 px.
     */
    private fun toPixel(dp: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dp * scale
    }

    /**
     * Fills the row in a fixed order. The current queue text must be set before the blink check,
     * because the blink count uses that text's length.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        initView(holder)
        queueInitRoomList?.let { it ->
            val item: Room = it[position]
            // Splits the name at "(". "101 (Cardio)" gives the number "101" and the name
            // "(Cardio)". Only the first two parts are used, so anything after a second "(" is
            // dropped.
            val nameParts: List<String> = item.r_name.split("(")
            holder.tvRoomNumber.text = nameParts[0].trim()
            if (nameParts.size > 1) {
                holder.tvRoomName.text = "(${nameParts[1].trim()}"
                holder.tvRoomName.visibility = View.VISIBLE
            } else {
                holder.tvRoomName.visibility = View.GONE
            }
            // Once laid out, a wrapped room number is split across tvRoomNumber and tvRoomNumber2
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The split needs the TextView's measured line layout, so it runs after layout:
                // posted to mainLayout on API 24 and above, and through a one-time global layout
                // listener on older versions. Both branches do the same work.
                holder.mainLayout.post(object : Runnable {
                    override fun run() {
                        // With two lines, line one stays in tvRoomNumber and line two moves to
                        // tvRoomNumber2. With three or more lines, only line two is kept, its last
                        // three characters are replaced by "...", and later lines are dropped. The
                        // guideline moves to 40% to fit the two rows.
                        if (holder.tvRoomNumber.layout.lineCount > 1) {
                            val lines = holder.tvRoomNumber.layout.lineCount
                            val start1 = holder.tvRoomNumber.layout.getLineStart(0)
                            val start2 = holder.tvRoomNumber.layout.getLineStart(1)
                            val end1 = holder.tvRoomNumber.layout.getLineEnd(0)
                            val end2 = holder.tvRoomNumber.layout.getLineEnd(1)
                            var secondLine =
                                holder.tvRoomNumber.text.subSequence(start2, end2).toString()
                            holder.tvRoomNumber2.visibility = View.VISIBLE
                            holder.tvRoomNumber.text =
                                holder.tvRoomNumber.text.subSequence(start1, end1).toString()
                            holder.tvRoomNumber2.text =
                                if (lines == 2) secondLine else addEllipsis(
                                    secondLine
                                )
                            with(holder.guideRoomName.layoutParams as ConstraintLayout.LayoutParams) {
                                guidePercent =
                                    0.40f
                                holder.guideRoomName.layoutParams = this
                            }
                        } else {
                            // INVISIBLE rather than GONE keeps the second line's space reserved.
                            // The guideline returns to 30% because recycled holders may still
                            // carry 40% from an earlier two-line name.
                            holder.tvRoomNumber2.visibility = View.INVISIBLE
                            with(holder.guideRoomName.layoutParams as ConstraintLayout.LayoutParams) {
                                guidePercent =
                                    0.30f
                                holder.guideRoomName.layoutParams = this
                            }
                        }
                    }
                })
            } else {
                holder.tvRoomNumber.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed on the first callback so that the split runs once per bind and
                        // does not run again on later layout passes.
                        holder.tvRoomNumber.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        if (holder.tvRoomNumber.layout.lineCount > 1) {
                            val lines = holder.tvRoomNumber.layout.lineCount
                            val start1 = holder.tvRoomNumber.layout.getLineStart(0)
                            val start2 = holder.tvRoomNumber.layout.getLineStart(1)
                            val end1 = holder.tvRoomNumber.layout.getLineEnd(0)
                            val end2 = holder.tvRoomNumber.layout.getLineEnd(1)
                            var secondLine =
                                holder.tvRoomNumber.text.subSequence(start2, end2).toString()
                            holder.tvRoomNumber2.visibility = View.VISIBLE
                            holder.tvRoomNumber.text =
                                holder.tvRoomNumber.text.subSequence(start1, end1).toString()
                            holder.tvRoomNumber2.text =
                                if (lines == 2) secondLine else addEllipsis(
                                    secondLine
                                )
                            with(holder.guideRoomName.layoutParams as ConstraintLayout.LayoutParams) {
                                guidePercent =
                                    0.40f
                                holder.guideRoomName.layoutParams = this
                            }
                        } else {
                            holder.tvRoomNumber2.visibility = View.INVISIBLE
                            with(holder.guideRoomName.layoutParams as ConstraintLayout.LayoutParams) {
                                guidePercent =
                                    0.30f
                                holder.guideRoomName.layoutParams = this
                            }
                        }
                    }
                })
            }
            // Any status other than Type.ROOM_OPEN counts as closed and uses a fixed color instead
            // of the configured status background.
            if (it[position].status == Type.ROOM_OPEN) {
                holder.tvRoomStatus.text = Language.text_room_open
                holder.tvRoomStatus.background.setColorFilter(
                    colorTextStatusBg,
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                holder.tvRoomStatus.text = Language.text_room_close
                holder.tvRoomStatus.background.setColorFilter(
                    Color.parseColor("#c2272f"),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            // Both null and empty reasons hide the view, and INVISIBLE keeps the row height
            // stable.
            if (it[position].reason_text != null && it[position].reason_text != "") {
                holder.tvRoomStatusReason.visibility = View.VISIBLE
                holder.tvRoomStatusReason.text = it[position].reason_text
            } else {
                holder.tvRoomStatusReason.visibility = View.INVISIBLE
            }
            val r_id = it[position].r_id
            // A room with no current queue entry shows empty text. When the clear flag is set, the
            // text is emptied, the entry is removed and the flag is reset, so later binds stay
            // empty until setCurrentQueue is called again.
            if (queueCurrentMap.containsKey(r_id)) {
                if (isClearQueue[r_id] == true) {
                    holder.tvCurrentQueue.text = ""
                    queueCurrentMap.remove(r_id)
                    isClearQueue[r_id] = false
                } else {
                    holder.tvCurrentQueue.text = queueCurrentMap[r_id]?.trim()
                }
            } else {
                holder.tvCurrentQueue.text = ""
            }
            // The blink is consumed only when the matching room is bound. A bind of any other room
            // leaves the request pending.
            if (blinkRoomId == r_id && blink) {
                blinkingText(holder.tvCurrentQueue.text.length, holder)
                blink = false
            }
            // Keeps only the entries whose r_id matches this room, in list order, collecting their
            // q_no values.
            if (waitingQueueMap.containsKey(r_id)) {
                val waitingQueueList = waitingQueueMap[r_id]
                val arrayListQueue = arrayListOf<String?>()
                waitingQueueList?.forEach() { queue ->
                    if (queue.r_id == r_id) {
                        arrayListQueue.add(queue.q_no)
                        if (arrayListQueue.size > 6) {
                            return@forEach
                        }
                    }
                }
                // Fills the six slots from the front. Only the first six collected numbers are
                // shown, and any slot without a number is blanked so that recycled rows do not
                // show old numbers.
                for (x in 0..5) {
                    if (x > arrayListQueue.lastIndex) {
                        //not have queue
                        holder.arrayTextTv[x].text = ""
                    } else if (x <= arrayListQueue.lastIndex) {
                        Log.d(tag, "Waiting Queue : ${arrayListQueue[x]}")
                        holder.arrayTextTv[x].text = arrayListQueue[x]
                    }
                }
            } else {
                // A room with no waiting list gets all six slots cleared.
                holder.arrayTextTv.forEach { tv -> tv.text = "" }
            }
        }
    }

    /**
     * Matches fontSize case-insensitively against "L", "XL" and "S". Any other value falls back to
     * the M sizes. The sizes are set in pixels after toPixel, so only density scales them. The
     * title uses the same size as the queue slots.
     */
    private fun setFontSize(holder: ViewHolder) {
        var queueSize = 0.0f
        var currentQueueSize = 0.0f
        when (prefs?.fontSize!!.uppercase()) {
            "L" -> {
                queueSize = toPixel(R3_TEXT_SIZE_QUEUE_L)
                currentQueueSize = toPixel(R3_TEXT_SIZE_CURRENT_QUEUE_L)
            }
            "XL" -> {
                queueSize = toPixel(R3_TEXT_SIZE_QUEUE_XL)
                currentQueueSize = toPixel(R3_TEXT_SIZE_CURRENT_QUEUE_XL)
            }
            "S" -> {
                queueSize = toPixel(R3_TEXT_SIZE_QUEUE_S)
                currentQueueSize = toPixel(R3_TEXT_SIZE_CURRENT_QUEUE_S)
            }
            else -> {
                queueSize = toPixel(R3_TEXT_SIZE_QUEUE_M)
                currentQueueSize = toPixel(R3_TEXT_SIZE_CURRENT_QUEUE_M)
            }
        }
        holder.tvNextQueue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (queueSize))
        holder.tvNextQueue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (queueSize))
        holder.tvNextQueue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (queueSize))
        holder.tvNextQueue4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (queueSize))
        holder.tvNextQueue5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (queueSize))
        holder.tvNextQueue6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (queueSize))
        holder.tvNextQueueTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (queueSize))
        holder.tvCurrentQueue.setTextSize(TypedValue.COMPLEX_UNIT_PX, (currentQueueSize))
    }

    /**
     * Looks up each child view once per inflated row. The casts and !! assume that
     * item_queue_room3 contains every one of these ids.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvRoomNumber = view.findViewById(R.id.tvRoomNumber) as TextView
        val guideRoomName = view.findViewById(R.id.glroomname) as Guideline
        val tvRoomNumber2 = view.findViewById(R.id.tvRoomNumber2) as TextView
        val tvRoomName = view.findViewById(R.id.tvRoomName) as TextView
        val tvRoomStatus = view.findViewById(R.id.tvRoomStatus) as TextView
        val mainLayout = view.findViewById(R.id.mainLayout) as ConstraintLayout
        val tvRoomStatusReason = view.findViewById<TextView>(R.id.tvRoomStatusReason)!!
        val currentQueueBg = view.findViewById(R.id.currentQueueBg) as View
        val tvCurrentQueue = view.findViewById(R.id.tvCurrentQueue) as TextView
        val tvNextQueueTitle = view.findViewById(R.id.tvNextQueueTitle) as TextView
        val tvNextQueue1 = view.findViewById(R.id.tvNextQueue1) as TextView
        val tvNextQueue2 = view.findViewById(R.id.tvNextQueue2) as TextView
        val tvNextQueue3 = view.findViewById(R.id.tvNextQueue3) as TextView
        val tvNextQueue4 = view.findViewById(R.id.tvNextQueue4) as TextView
        val tvNextQueue5 = view.findViewById(R.id.tvNextQueue5) as TextView
        val tvNextQueue6 = view.findViewById(R.id.tvNextQueue6) as TextView
        /**
         * Orders the six waiting-queue views so that index x shows slot x+1, which is the order
         * onBindViewHolder fills them in.
         */
        val arrayTextTv: Array<TextView> by lazy {
            arrayOf(
                tvNextQueue1,
                tvNextQueue2,
                tvNextQueue3,
                tvNextQueue4,
                tvNextQueue5,
                tvNextQueue6
            )
        }
    }
}
