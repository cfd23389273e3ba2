/*
 * Renders one card per room on a queue board: the room number and name, whether the room is open
 * or closed with an optional reason, the number now being called, and up to four more queue
 * numbers. Callers push per-room state into maps keyed by room id through setCurrentQueue,
 * setWaitingQueue and setQueueBlinking. Nothing here calls a notify method, so the caller must
 * trigger a rebind before onBindViewHolder reads that state. Colors are resolved from preferences
 * once, in init. Font size is applied again on every bind. After binding, a deferred step checks
 * whether the room number wrapped, moves its second line into its own view and shifts three
 * guidelines.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import queq.hospital.boardroom.R
import queq.hospital.boardroom.application.*
import queq.hospital.boardroom.datamodel.Queue
import queq.hospital.boardroom.datamodel.Room
import queq.hospital.boardroom.helper.PreferencesManager
import queq.hospital.boardroom.helper.constance.Type
import queq.hospital.boardroom.language.Language

class Room2Adapter(var context: Context, var queueInitRoomList: ArrayList<Room>?) :
    RecyclerView.Adapter<Room2Adapter.ViewHolder>() {

    /**
     * Maps room id to the number now being called; the value may be null. An entry is removed only
     * by the one-shot clear in onBindViewHolder.
     */
    private val queueCurrentMap = hashMapOf<Int, String?>()
    /**
     * Maps room id to the last list given to setWaitingQueue. Each call replaces the whole list,
     * and entries are never removed.
     */
    private val waitingQueueMap = hashMapOf<Int, List<Queue>>()
    /**
     * The ?. calls allow a null instance, but init and setFont apply !! to some of its values, so
     * those reads fail when it is null.
     */
    private val prefs = PreferencesManager.getInstance(context)

    /**
     * One-shot flag per room, set by setWaitingQueue. It is consumed in onBindViewHolder only when
     * that room also has a current number.
     */
    private val isClearQueue: HashMap<Int, Boolean> by lazy {
        hashMapOf<Int, Boolean>()
    }

    /**
     * A single pending blink for one room. A second setQueueBlinking before a bind replaces the
     * first room.
     */
    private var blink: Boolean = false
    private var blinkRoomId = 0

    /**
     * Color ints resolved once in init and reused for every bind, so a preference change only
     * takes effect in a new adapter.
     */
    private var colorTextCall = 0
    private var colorTextStatus = 0
    private var colorText = 0
    private var colorTextCallBg = 0
    private var colorTextStatusBg = 0
    private val tag: String = this::class.java.simpleName

    init {
        // These two strings are parsed without a blank check, so they must hold a color string
        // Color.parseColor accepts. The three values below fall back to color resources instead.
        colorTextCall = Color.parseColor(prefs?.colorTextCall)
        colorTextStatus = Color.parseColor(prefs?.colorTextStatus)
        // Only an empty or whitespace value falls back to the resource. A null value fails at !!
        // before isNullOrBlank is reached.
        colorText = if (prefs?.colorText!!.isNullOrBlank()){
            ContextCompat.getColor(context!!, R.color.blue_light)
        }else{
            Color.parseColor(prefs?.colorText)
        }
        colorTextCallBg = if (prefs?.colorTextCallBg!!.isNullOrBlank()){
            ContextCompat.getColor(context!!, R.color.blue_light)
        }else{
            Color.parseColor(prefs?.colorTextCallBg)
        }
        colorTextStatusBg = if (prefs?.colorTextStatusBg!!.isNullOrBlank()){
            ContextCompat.getColor(context!!, R.color.green_dark)
        }else{
            Color.parseColor(prefs?.colorTextStatusBg)
        }
    }


    /**
     * Looks up every view once per inflated row. The !! makes a missing id fail when the holder is
     * created, not later during a bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvRoomName: TextView = itemView.findViewById<TextView>(R.id.tvRoomName)!!
        val testLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.testLayout)!!
        val guildRoomNumber: Guideline = itemView.findViewById<Guideline>(R.id.guildRoomNumber)!!
        val guideRoomName: Guideline = itemView.findViewById<Guideline>(R.id.guideRoomName)!!
        val guideRoomStatus: Guideline = itemView.findViewById<Guideline>(R.id.guideRoomStatus)!!
        val tvRoomNumber: TextView = itemView.findViewById<TextView>(R.id.tvRoomNumber)!!
        val tvRoomNumberLine2: TextView = itemView.findViewById<TextView>(R.id.tvRoomNumberLine2)!!
        val tvRoomStatus: TextView = itemView.findViewById<TextView>(R.id.tvRoomStatus)!!
        val tvRoomStatusReason: TextView = itemView.findViewById<TextView>(R.id.tvRoomStatusReason)!!

        val tvCurrentQueue: TextView = itemView.findViewById<TextView>(R.id.tvCurrentQueue)!!
        val rlCurrentQueue: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rlCurrentQueue)!!

        val tvNextQueueTitle: TextView = itemView.findViewById<TextView>(R.id.tvNextQueueTitle)!!

        val tvNextQueue1: TextView = itemView.findViewById<TextView>(R.id.tvNextQueue1)!!
        val tvNextQueue2: TextView = itemView.findViewById<TextView>(R.id.tvNextQueue2)!!
        val tvNextQueue3: TextView = itemView.findViewById<TextView>(R.id.tvNextQueue3)!!
        val tvNextQueue4: TextView = itemView.findViewById<TextView>(R.id.tvNextQueue4)!!

        /**
         * The four slots in display order, so onBindViewHolder can write waiting entry i into slot
         * i.
         */
        val arrayTextTv: Array<TextView> by lazy {
            arrayOf(tvNextQueue1, tvNextQueue2, tvNextQueue3, tvNextQueue4)
        }
    }

    /**
     * Replaces the last three characters with "...", keeping the length. For example, "Therapy "
     * (8 chars) becomes "Thera...". Text shorter than three characters gives a negative end index
     * to substring, which throws.
     */
    private fun addEllipsis(text: String): String {
        return StringBuilder().append(text.substring(0, text.length - 3))
            .append("...").toString()
    }

    /**
     * Converts dp to pixels by multiplying by the display density; for example, 20 dp at density
     * 2.0 gives 40f. Callers pass the result with COMPLEX_UNIT_PX, so setTextSize does no further
     * scaling.
     */
    private fun toPixel(dp: Int): Float {
        return dp.toFloat() * context.resources.displayMetrics.density
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_queue_room2, parent, false)
        )
    }

    /**
     * Only swaps the list reference. getItemCount and onBindViewHolder read it, so the caller must
     * notify for the change to show.
     */
    fun setQueueInitList(mQueueInitRoomList: ArrayList<Room>) {
        this.queueInitRoomList = mQueueInitRoomList
    }

    /**
     * Arms one blink for room r_id. It fires on the next bind of that room and is then cleared.
     */
    fun setQueueBlinking(r_id: Int) {
        blink = true
        blinkRoomId = r_id
    }

    /**
     * Stores the called number for the room; null is kept as a value and binds as no text.
     */
    fun setCurrentQueue(r_id: Int, q_no: String?) {
        queueCurrentMap[r_id] = q_no
    }

    /**
     * A null isClearQueue is stored as false. The flag is rewritten on every call, so a later call
     * with false cancels a pending clear.
     */
    fun setWaitingQueue(r_id: Int, queue_list: List<Queue>, isClearQueue: Boolean?) {
        this.isClearQueue[r_id] = isClearQueue ?: false
        waitingQueueMap[r_id] = queue_list
    }

    /**
     * Returns 0 while no list is set, so nothing is bound.
     */
    override fun getItemCount(): Int {
        return this.queueInitRoomList?.size ?: 0
    }


    /**
     * Fills every field of the row on each call. Recycled holders keep the previous room's text,
     * so each branch below sets or blanks its view explicitly.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Resets colors, background tints, the title and font sizes first. Some of these are
        // overridden below, such as the status tint for closed rooms.
        initView(holder)

        queueInitRoomList?.let { rooms ->

            holder.tvRoomNumberLine2.visibility = View.INVISIBLE

            // A name with "(" is split there. "101 (Ortho)" gives ["101 ", "Ortho)"], so the
            // number view shows "101 " and the name view shows "(Ortho)". Only the first two parts
            // are used.
            val r_name = rooms.get(position).r_name
            if (r_name.contains("(")) {
                val nameParts = r_name.split("(")
                holder.tvRoomName.text = "(" + nameParts[1]
                holder.tvRoomName.visibility = View.VISIBLE
                holder.tvRoomNumber.text = nameParts[0]
            } else {
                holder.tvRoomNumber.text = rooms.get(position).r_name
                holder.tvRoomName.visibility = View.INVISIBLE
            }

            // Open rooms take the preference tint on the status background; any other status uses
            // a fixed color.
            if (rooms.get(position).status == Type.ROOM_OPEN) {
                holder.tvRoomStatus.text = Language.text_room_open
                holder.tvRoomStatus.background.setColorFilter(colorTextStatusBg, PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.tvRoomStatus.text = Language.text_room_close
                holder.tvRoomStatus.background.setColorFilter(Color.parseColor("#c2272f"), PorterDuff.Mode.SRC_ATOP);
            }

            // Null and empty reasons both hide the view with GONE, freeing its space.
            // Whitespace-only text is still shown.
            if (rooms.get(position).reason_text != null) {
                if (rooms.get(position).reason_text != "") {
                    holder.tvRoomStatusReason.visibility = View.VISIBLE
                    holder.tvRoomStatusReason.text = rooms.get(position).reason_text
                } else {
                    holder.tvRoomStatusReason.visibility = View.GONE
                }
            } else {
                holder.tvRoomStatusReason.visibility = View.GONE
            }

            // r_id links this row to the three per-room maps and to the blink target.
            val key = rooms.get(position).r_id

            Log.d("key_r_id ", key.toString())

            // Shows the stored number unless a clear is pending. Rooms with no entry show empty
            // text.
            if (queueCurrentMap.containsKey(key)) {
                // The one-shot clear removes the entry, so later binds stay empty until
                // setCurrentQueue is called again. Resetting the flag keeps that next number from
                // being wiped.
                if (isClearQueue[key] == true) {
                    holder.tvCurrentQueue.text = ""
                    queueCurrentMap.remove(key)
                    isClearQueue[key] = false
                } else {
                    holder.tvCurrentQueue.text = queueCurrentMap[key]
                }
            } else {
                holder.tvCurrentQueue.text = ""
            }

            // Blinks only on the first bind of the armed room, then disarms, so later rebinds do
            // not blink again. If that room is never bound, the blink stays armed.
            if (blinkRoomId == key && blink) {

                // Passes the current number's length, so the number of blink cycles grows with it.
                // An empty number still blinks.
                blinkingText(holder.tvCurrentQueue.text.length, holder)

                blink = false;
            }

            // The stored list can hold entries for other rooms. Only entries whose r_id matches
            // are kept, in their original order.
            if (waitingQueueMap.containsKey(key)) {

                val waitingList = waitingQueueMap[key]

                val arrayListQueue = arrayListOf<String?>()

                waitingList?.forEachIndexed { index, element ->
                    if (element.r_id == key) {
                        arrayListQueue.add(element.q_no)
                    }
                }

                // Fills slots 0 to 3 and blanks the rest. For example, two matching entries fill
                // slots 0 and 1 and clear slots 2 and 3, and a fifth entry is never shown.
                for (i in 0..3) {
                    if (i <= arrayListQueue.lastIndex) {
                        Log.d(tag, "Waiting Queue : ${arrayListQueue.get(i)}")
                        holder.arrayTextTv[i].text = arrayListQueue[i]
                    } else {
                        holder.arrayTextTv[i].text = ""
                    }
                }

            } else {
                // No list for this room, so all four slots are blanked to clear recycled text.
                holder.arrayTextTv.forEach { tv -> tv.text = "" }
            }

            // split a wrapped room number onto the second line and adjust the guidelines
            var isMoreOneLine = false
            // Both branches run the same wrap handling after layout, so tvRoomNumber.layout
            // reflects the text and size just set. API N and above posts a task on testLayout;
            // older versions use a one-shot global layout listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The captured isMoreOneLine is new for each bind, so one row's result never leaks
                // into another.
                holder.testLayout.post {
                    // When the number wraps, line one stays in tvRoomNumber and line two moves to
                    // tvRoomNumberLine2. With three or more lines, the moved line is shortened by
                    // addEllipsis to show that text was dropped. For example, "Physical Therapy
                    // Unit" on three lines keeps "Physical " and shows "Thera...".
                    if (holder.tvRoomNumber.layout.lineCount > 1) {
                        isMoreOneLine = true
                        val count = holder.tvRoomNumber.layout.lineCount
                        val startOfFirstLine = holder.tvRoomNumber.layout.getLineStart(0)
                        val startOfSecondLine = holder.tvRoomNumber.layout.getLineStart(1)

                        val endOfFirstLine = holder.tvRoomNumber.layout.getLineEnd(0)
                        // Despite its name, this holds the text of the second visual line, from
                        // getLineStart(1) to getLineEnd(1).
                        val textLine1: String =
                            holder.tvRoomNumber.text.subSequence(startOfSecondLine, holder.tvRoomNumber.layout.getLineEnd(1))
                                .toString()
                        holder.tvRoomNumberLine2.visibility = View.VISIBLE
                        // Cutting the text to the first line makes the number view one line at the
                        // next layout. Anything after line two is discarded.
                        holder.tvRoomNumber.text = holder.tvRoomNumber.text.subSequence(
                            startOfFirstLine,
                            endOfFirstLine
                        ).toString()

                        holder.tvRoomNumberLine2.text =
                            if (count == 2) textLine1 else addEllipsis(text = textLine1)

                        // A wrapped number moves its guideline to 0 to give both lines room; a
                        // single line uses 0.05.
                        val params = holder.guildRoomNumber.layoutParams as ConstraintLayout.LayoutParams
                        params.guidePercent = 0.0f
                        holder.guildRoomNumber.layoutParams = params

                    } else {
                        holder.tvRoomNumberLine2.visibility = View.INVISIBLE
                        val params = holder.guildRoomNumber.layoutParams as ConstraintLayout.LayoutParams
                        params.guidePercent = 0.05f
                        holder.guildRoomNumber.layoutParams = params
                    }

                    // With a room name shown, the name guideline is 0.475 when the number wrapped
                    // and 0.4 otherwise, and the status guideline is fixed at 0.725. Without a
                    // name, only the status guideline moves, to 0.6 or 0.55.
                    if (holder.tvRoomName.visibility == View.VISIBLE) {
                        val roomNameParams =
                            holder.guideRoomName.layoutParams as ConstraintLayout.LayoutParams
                        roomNameParams.guidePercent = if (isMoreOneLine) 0.475f else 0.4f
                        holder.guideRoomName.layoutParams = roomNameParams
                        val roomStatusParams =
                            holder.guideRoomStatus.layoutParams as ConstraintLayout.LayoutParams
                        roomStatusParams.guidePercent = 0.725f
                        holder.guideRoomStatus.layoutParams = roomStatusParams
                    } else {
                        val roomStatusParams =
                            holder.guideRoomStatus.layoutParams as ConstraintLayout.LayoutParams
                        roomStatusParams.guidePercent = if (isMoreOneLine) 0.6f else 0.55f
                        holder.guideRoomStatus.layoutParams = roomStatusParams
                    }
                }
            } else {
                val vto = holder.tvRoomNumber.viewTreeObserver
                // Each bind registers a new listener.
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    @Override
                    override fun onGlobalLayout() {
                        // Removing the listener first makes it run once per registration, even
                        // though layout passes repeat.
                        holder.tvRoomNumber.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // This local shadows the outer isMoreOneLine, which this branch does not
                        // use.
                        var isMoreOneLine = false
                        if (holder.tvRoomNumber.layout.lineCount > 1) {
                            isMoreOneLine = true
                            val count = holder.tvRoomNumber.layout.lineCount

                            val startOfFirstLine = holder.tvRoomNumber.layout.getLineStart(0)
                            val startOfSecondLine = holder.tvRoomNumber.layout.getLineStart(1)

                            val endOfFirstLine = holder.tvRoomNumber.layout.getLineEnd(0)

                            val textLine1 =
                                holder.tvRoomNumber.text.subSequence(
                                    startOfSecondLine,
                                    holder.tvRoomNumber.layout.getLineEnd(1)
                                )
                                    .toString()

                            holder.tvRoomNumberLine2.visibility = View.VISIBLE
                            holder.tvRoomNumber.text = holder.tvRoomNumber.text.subSequence(
                                startOfFirstLine,
                                endOfFirstLine
                            )
                                .toString()

                            holder.tvRoomNumberLine2.text =
                                if (count == 2) textLine1 else addEllipsis(text = textLine1)

                            val params =
                                holder.guildRoomNumber.layoutParams as ConstraintLayout.LayoutParams
                            params.guidePercent = 0.0f
                            holder.guildRoomNumber.layoutParams = params

                        } else {
                            holder.tvRoomNumberLine2.visibility = View.INVISIBLE
                            val params =
                                holder.guildRoomNumber.layoutParams as ConstraintLayout.LayoutParams
                            params.guidePercent = 0.05f
                            holder.guildRoomNumber.layoutParams = params
                        }

                        if (holder.tvRoomName.visibility == View.VISIBLE) {
                            val roomNameParams =
                                holder.guideRoomName.layoutParams as ConstraintLayout.LayoutParams
                            roomNameParams.guidePercent = if (isMoreOneLine) 0.475f else 0.4f
                            holder.guideRoomName.layoutParams = roomNameParams
                            val roomStatusParams =
                                holder.guideRoomStatus.layoutParams as ConstraintLayout.LayoutParams
                            roomStatusParams.guidePercent = 0.725f
                            holder.guideRoomStatus.layoutParams = roomStatusParams
                        } else {
                            val roomStatusParams =
                                holder.guideRoomStatus.layoutParams as ConstraintLayout.LayoutParams
                            roomStatusParams.guidePercent = if (isMoreOneLine) 0.6f else 0.55f
                            holder.guideRoomStatus.layoutParams = roomStatusParams
                        }
                    }
                })
            }

        }


    }

    /**
     * Fades the current number from transparent to opaque and back. The total number of runs is
     * repeatCount + 1, so a 4-character number gives 8 repeats and 9 runs of 500 ms, about 4.5 s.
     */
    private fun blinkingText(length: Int, holder: ViewHolder) {
        val anim = AlphaAnimation(0f, 1f)
        //set the animation property you want to animate, in this case the opacity or alpha property
        anim.duration = 500 // Manage this to set blinking effect

        anim.startOffset = 20

        anim.repeatMode = Animation.REVERSE
        // Scales the blink with the length of the number, plus 4.
        anim.repeatCount = length + 4

        holder.tvCurrentQueue.startAnimation(anim)
    }


    /**
     * Runs on every bind, because holders are recycled and onBindViewHolder may have changed the
     * status tint for a closed room.
     */
    private fun initView(holder: ViewHolder) {
        holder.tvRoomNumber.setTextColor(colorText)
        holder.tvRoomNumberLine2.setTextColor(colorText)
        holder.tvRoomName.setTextColor(colorText)
        holder.tvRoomStatusReason.setTextColor(colorText)

        holder.tvNextQueueTitle.setTextColor(colorText)

        holder.tvNextQueue1.setTextColor(colorText)
        holder.tvNextQueue2.setTextColor(colorText)
        holder.tvNextQueue3.setTextColor(colorText)
        holder.tvNextQueue4.setTextColor(colorText)

        // The called number and the status use their own colors; every other text uses colorText.
        holder.tvCurrentQueue.setTextColor(colorTextCall)
        holder.tvRoomStatus.setTextColor(colorTextStatus)

        // SRC_ATOP tints the existing background drawable instead of replacing it, so the
        // drawable's shape is kept.
        holder.rlCurrentQueue.background.setColorFilter(colorTextCallBg, PorterDuff.Mode.SRC_ATOP);
        holder.tvRoomStatus.background.setColorFilter(colorTextStatusBg, PorterDuff.Mode.SRC_ATOP);

        // The four slots get the same data either way. Only the title changes: a trimmed
        // subQueueLine equal to Type.PAST labels them as past calls, and any other value labels
        // them as waiting.
        holder.tvNextQueueTitle.text = if (prefs?.subQueueLine?.trim() == Type.PAST){ Language.label_past_calling_queue }else{ Language.label_call_waitting_queue }

        setFont(holder)
    }

    /**
     * Upper-cases the fontSize preference and picks one of four size sets. An unknown value uses
     * the M set, and a null value fails at !!.
     */
    private fun setFont(holder: ViewHolder) {
        when (prefs?.fontSize!!.toUpperCase()) {
            "S" -> {
                // Each size is given in dp and converted by toPixel. Both room number views share
                // a size so a split number reads as one name, and the status and its reason share
                // one as well.
                holder.tvCurrentQueue.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_CURRENT_QUEUE_S))
                holder.tvNextQueue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_S))
                holder.tvNextQueue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_S))
                holder.tvNextQueue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_S))
                holder.tvNextQueue4.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_S))
                holder.tvNextQueueTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(R3_TEXT_SIZE_QUEUE_S))
                holder.tvRoomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_WAIT_S))
                holder.tvRoomNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_NUMBER_S))
                holder.tvRoomNumberLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_NUMBER_S))
                holder.tvRoomStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_STATUS_S))
                holder.tvRoomStatusReason.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_STATUS_S))
            }
            "M" -> {
                holder.tvCurrentQueue.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_CURRENT_QUEUE_M))
                holder.tvNextQueue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_M))
                holder.tvNextQueue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_M))
                holder.tvNextQueue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_M))
                holder.tvNextQueue4.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_M))
                holder.tvNextQueueTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(R3_TEXT_SIZE_QUEUE_M))
                holder.tvRoomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_WAIT_M))
                holder.tvRoomNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_NUMBER_M))
                holder.tvRoomNumberLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_NUMBER_M))
                holder.tvRoomStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_STATUS_M))
                holder.tvRoomStatusReason.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_STATUS_M))
            }
            "L" -> {
                holder.tvCurrentQueue.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_CURRENT_QUEUE_L))
                holder.tvNextQueue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_L))
                holder.tvNextQueue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_L))
                holder.tvNextQueue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_L))
                holder.tvNextQueue4.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_L))
                holder.tvNextQueueTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(R3_TEXT_SIZE_QUEUE_L))
                holder.tvRoomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_WAIT_L))
                holder.tvRoomNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_NUMBER_L))
                holder.tvRoomNumberLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_NUMBER_L))
                holder.tvRoomStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_STATUS_L))
                holder.tvRoomStatusReason.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_STATUS_L))
            }
            "XL" -> {
                holder.tvCurrentQueue.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_CURRENT_QUEUE_XL))
                holder.tvNextQueue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_XL))
                holder.tvNextQueue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_XL))
                holder.tvNextQueue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_XL))
                holder.tvNextQueue4.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_XL))
                holder.tvNextQueueTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(R3_TEXT_SIZE_QUEUE_XL))
                holder.tvRoomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_WAIT_XL))
                holder.tvRoomNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_NUMBER_XL))
                holder.tvRoomNumberLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_NUMBER_XL))
                holder.tvRoomStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_STATUS_XL))
                holder.tvRoomStatusReason.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_STATUS_XL))
            }
            else -> {
                holder.tvCurrentQueue.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_CURRENT_QUEUE_M))
                holder.tvNextQueue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_M))
                holder.tvNextQueue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_M))
                holder.tvNextQueue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_M))
                holder.tvNextQueue4.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_M))
                holder.tvNextQueueTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(R3_TEXT_SIZE_QUEUE_M))
                holder.tvRoomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_QUEUE_WAIT_M))
                holder.tvRoomNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_NUMBER_M))
                holder.tvRoomNumberLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_NUMBER_M))
                holder.tvRoomStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_STATUS_M))
                holder.tvRoomStatusReason.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixel(TEXT_SIZE_ROOM_STATUS_M))
            }
        }
    }

}
