/*
 * Shows queue-board rows, one SocketEventEntity per row, using the item_queue_room3 layout. The
 * ListAdapter compares submitted lists with AdapterDiffUtil and passes each row's item to
 * ViewHolder.bindView. bindView first restyles every view from the global Parameter settings, then
 * writes the room name, status, current queue, up to six waiting queues and the reason. Text sizes
 * are picked once per holder from Parameter.fontSize. A long room name is handled in two passes:
 * setRoomName fills the views at once, and a task posted until after layout moves any wrapped text
 * onto a second line.
 */
package queq.hospital.boardroom.presentation.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.base.viewholder.BaseViewHolder
import queq.hospital.boardroom.core.utility.Language
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.core.utility.addEllipsis
import queq.hospital.boardroom.core.utility.colorFilter
import queq.hospital.boardroom.core.utility.startBlink
import queq.hospital.boardroom.core.utility.textSize
import queq.hospital.boardroom.domain.socket.QueueEntity
import queq.hospital.boardroom.domain.socket.SocketEventEntity
import queq.hospital.boardroom.helper.constance.Type

class Room3Adapter : ListAdapter<SocketEventEntity, Room3Adapter.ViewHolder>(AdapterDiffUtil()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent, R.layout.item_queue_room3)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bindView(getItem(position))

    class ViewHolder(
        parent: ViewGroup,
        id: Int,
    ) : BaseViewHolder<SocketEventEntity>(parent, id) {

        // These sizes are fixed when the holder is built, so a later change to Parameter.fontSize
        // only reaches newly created holders. For example, "S" gives 35 for the waiting queues,
        // and any value other than "L", "XL" or "S" gives 45.
        private val sizeUnderQueue = when(Parameter.fontSize) {
            "L" -> 55
            "XL" -> 65
            "S" -> 35
            else -> 45
        }

        private val sizeCurrentQueue = when(Parameter.fontSize) {
            "L" -> 100
            "XL" -> 105
            "S" -> 80
            else -> 90
        }

        private val sizeRoomName = when(Parameter.fontSize) {
            "L" -> 65
            "XL" -> 65
            "S" -> 35
            else -> 55
        }

        private val sizeRoomReason = when(Parameter.fontSize) {
            "L" -> 30
            "XL" -> 30
            "S" -> 25
            else -> 30
        }

        // Colours are set before the status, so setRoomStatus's background replaces the one
        // setViewColor gives roomStatus. setRoomNameSecondLine is called before setRoomName, but
        // its body is posted, so it runs after setRoomName has set the text and layout has run.
        override fun bindView(item: SocketEventEntity) {
            setFontSize()
            setViewColor()
            setRoomNameSecondLine()
            setRoomName(item.room.r_name)
            setRoomStatus(item.room.status)
            setCurrentQueue(item.currentQueue)
            setUnderQueue(item.underQueueList)
            setRoomReason(item.room.reason_text)
        }

        @SuppressLint("SetTextI18n")
        private fun setUnderQueue(list: List<QueueEntity>) {
            itemView.run {
                this.findViewById<TextView>(R.id.underQueueLabel).text = Language.underQueueLabel(context)
                // There are exactly six slots, and a shorter list blanks the rest: with two
                // queues, underQueue1 and underQueue2 get their q_no and slots 3 to 6 are set to
                // "". Entries past the sixth are not shown.
                arrayOf(
                    this.findViewById<TextView>(R.id.underQueue1),
                    this.findViewById<TextView>(R.id.underQueue2),
                    this.findViewById<TextView>(R.id.underQueue3),
                    this.findViewById<TextView>(R.id.underQueue4),
                    this.findViewById<TextView>(R.id.underQueue5),
                    this.findViewById<TextView>(R.id.underQueue6),
                ).forEachIndexed { index, it ->
                    it.text = if(index <= list.lastIndex) list[index].q_no else ""
                }
            }
        }

        @SuppressLint("SetTextI18n")
        private fun setCurrentQueue(current: QueueEntity?) {
            itemView.run {
                // A null current queue clears the text, and isCalling is passed on as null.
                this.findViewById<TextView>(R.id.currentQueue).text = current?.q_no ?: ""
                startBlink(this.findViewById(R.id.currentQueue), current?.isCalling)
            }
        }

        // After layout, moves the part of a long room name that wraps onto a second line into roomName2.
        private fun setRoomNameSecondLine() {
            itemView.run {
                // Posting waits until after the layout pass, so roomName1.layout describes the
                // text just set by setRoomName rather than the previous row's text.
                this.findViewById<ConstraintLayout>(R.id.roomInformation).post {
                    if (this.findViewById<TextView>(R.id.roomName1).layout.lineCount > 1) {
                        val startOfFirstLine: Int = this.findViewById<TextView>(R.id.roomName1).layout.getLineStart(0)
                        val startOfSecondLine: Int = this.findViewById<TextView>(R.id.roomName1).layout.getLineStart(1)
                        val endOfFirstLine: Int = this.findViewById<TextView>(R.id.roomName1).layout.getLineEnd(0)
                        val endOfSecondLine: Int = this.findViewById<TextView>(R.id.roomName1).layout.getLineEnd(1)
                        // All offsets are read from the untruncated text's layout before either
                        // view is changed.
                        val secondLineText = this.findViewById<TextView>(R.id.roomName1).text.subSequence(startOfSecondLine, endOfSecondLine).toString()
                        this.findViewById<TextView>(R.id.roomName2).visibility = TextView.VISIBLE

                        // Guidelines for the two-line case: roomName1's guideline moves to 0 and
                        // the detail guideline to 0.4, where the one-line case uses 0.3.
                        this.findViewById<Guideline>(R.id.roomName1Guideline).setGuidelinePercent(0f)
                        this.findViewById<Guideline>(R.id.roomDetailGuideLine).setGuidelinePercent(0.4f)

                        // With exactly two lines, the second line is copied as it is. With three
                        // or more, only the second line is kept and addEllipsis is applied; the
                        // text after it is dropped.
                        this.findViewById<TextView>(R.id.roomName2).text = if (this.findViewById<TextView>(R.id.roomName1).layout.lineCount == 2) secondLineText else secondLineText.addEllipsis()
                        // This must follow the lineCount check above, because replacing the text
                        // makes the old layout's line count unreliable.
                        this.findViewById<TextView>(R.id.roomName1).text = this.findViewById<TextView>(R.id.roomName1).text.subSequence(startOfFirstLine, endOfFirstLine).toString()

                        // roomDetail's visibility was set by setRoomName during this bind, so
                        // these percentages follow whether the name had a bracketed part.
                        this.findViewById<Guideline>(R.id.roomName2Guideline).setGuidelinePercent(if (this.findViewById<TextView>(R.id.roomDetail).isVisible) 0.19f else 0.24f)
                    } else {
                        this.findViewById<Guideline>(R.id.roomDetailGuideLine).setGuidelinePercent(0.3f)
                        // With one line, the name's guideline sits at 0 when a detail line is
                        // shown, and at 0.14 when there is none.
                        this.findViewById<Guideline>(R.id.roomName1Guideline).setGuidelinePercent(if (this.findViewById<TextView>(R.id.roomDetail).isVisible) 0f else 0.14f)
                    }
                }
            }
        }

        private fun setRoomName(name: String) {
            itemView.run {
                // Splitting on "(" turns "Room A (Ortho)" into ["Room A ", "Ortho)"]. roomName1
                // shows "Room A " and roomDetail shows "(Ortho)". With more "(" characters, only
                // the first two pieces are used: "X (a) (b)" gives roomDetail "(a)".
                val split = name.split("(")
                // roomName2 is hidden on every bind so a recycled holder does not keep the last
                // row's second line. Its old text stays, but only the posted task makes it visible
                // again.
                this.findViewById<TextView>(R.id.roomName2).visibility = TextView.INVISIBLE
                this.findViewById<TextView>(R.id.roomName1).text = if (split.size > 1) split[0] else name
                this.findViewById<TextView>(R.id.roomDetail).text = if(split.size > 1) "(${split[1].trim()}" else ""
                this.findViewById<TextView>(R.id.roomDetail).visibility = if (split.size > 1) TextView.VISIBLE else TextView.GONE
            }
        }

        private fun setRoomReason(reason: String?) {
            itemView.run {
                // A null, empty or whitespace-only reason clears the text, and GONE takes the view
                // out of the layout.
                this.findViewById<TextView>(R.id.roomReason).text = if (reason.isNullOrBlank()) "" else reason
                this.findViewById<TextView>(R.id.roomReason).visibility = if (reason.isNullOrBlank()) View.GONE else View.VISIBLE
            }
        }

        private fun setRoomStatus(status: Int) {
            itemView.run{
                // Only an open room uses the configured background color, and every other status is
                // drawn on red_dark.
                val color = if (status == Type.ROOM_OPEN) Parameter.colorTextStatusBg else resources.getColor(R.color.red_dark)
                this.findViewById<TextView>(R.id.roomStatus).text = Language.roomStatusLabel(context, status)
                // This overrides the roomStatus background that setViewColor applied earlier in
                // the same bind.
                this.findViewById<TextView>(R.id.roomStatus).colorFilter(color)
            }
        }

        // Every colour is reapplied on each bind so that colours changed in Parameter reach
        // recycled holders.
        private fun setViewColor() {
            itemView.run {
                arrayOf(this.findViewById<TextView>(R.id.roomName1),
                    this.findViewById<TextView>(R.id.roomName2),
                    this.findViewById<TextView>(R.id.roomDetail),
                    this.findViewById<TextView>(R.id.roomReason),
                    this.findViewById<TextView>(R.id.underQueue1),
                    this.findViewById<TextView>(R.id.underQueue2),
                    this.findViewById<TextView>(R.id.underQueue3),
                    this.findViewById<TextView>(R.id.underQueue4),
                    this.findViewById<TextView>(R.id.underQueue5),
                    this.findViewById<TextView>(R.id.underQueue6),
                    this.findViewById<TextView>(R.id.underQueueLabel))
                    .forEach { it.setTextColor(Parameter.colorText) }

                // This background for roomStatus lasts only until setRoomStatus runs later in
                // bindView.
                this.findViewById<TextView>(R.id.roomStatus).colorFilter(Parameter.colorTextCallBg)
                this.findViewById<TextView>(R.id.roomStatus).setTextColor(Parameter.colorTextStatus)
                this.findViewById<TextView>(R.id.currentQueue).setTextColor(Parameter.colorTextCall)
                this.findViewById<View>(R.id.currentQueueBg).colorFilter(Parameter.colorTextCallBg)
            }
        }

        // roomDetail and roomStatus share the reason size, and underQueueLabel shares the
        // waiting-queue size.
        private fun setFontSize() {
            itemView.run {
                this.findViewById<TextView>(R.id.roomName1).textSize(sizeRoomName)
                this.findViewById<TextView>(R.id.roomName2).textSize(sizeRoomName)
                this.findViewById<TextView>(R.id.roomDetail).textSize(sizeRoomReason)
                this.findViewById<TextView>(R.id.roomStatus).textSize(sizeRoomReason)
                this.findViewById<TextView>(R.id.roomReason).textSize(sizeRoomReason)
                this.findViewById<TextView>(R.id.underQueue1).textSize(sizeUnderQueue)
                this.findViewById<TextView>(R.id.underQueue2).textSize(sizeUnderQueue)
                this.findViewById<TextView>(R.id.underQueue3).textSize(sizeUnderQueue)
                this.findViewById<TextView>(R.id.underQueue4).textSize(sizeUnderQueue)
                this.findViewById<TextView>(R.id.underQueue5).textSize(sizeUnderQueue)
                this.findViewById<TextView>(R.id.underQueue6).textSize(sizeUnderQueue)
                this.findViewById<TextView>(R.id.currentQueue).textSize(sizeCurrentQueue)
                this.findViewById<TextView>(R.id.underQueueLabel).textSize(sizeUnderQueue)
            }
        }
    }
}
