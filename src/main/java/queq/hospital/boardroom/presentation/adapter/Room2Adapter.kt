/*
 * Shows one room per row of a queue board, built from socket events. ListAdapter compares each
 * submitted list with AdapterDiffUtil and calls bindView for new or changed rows. bindView
 * reapplies sizes and colours from Parameter, then sets the room name and detail, the status, the
 * current and waiting queues, and the reason. The name layout check is posted, so it runs after
 * the rest of bindView and reads the text and roomDetail visibility that setRoomName sets. Font
 * sizes are fixed per holder when it is created.
 */
package queq.hospital.boardroom.presentation.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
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

/**
 * Items are compared with AdapterDiffUtil, so a submitted list rebinds only the rows it reports as
 * new or changed.
 */
class Room2Adapter : ListAdapter<SocketEventEntity, Room2Adapter.ViewHolder>(AdapterDiffUtil()) {
    /**
     * Every row inflates item_queue_room2, whatever value the second parameter carries.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        return ViewHolder(parent, R.layout.item_queue_room2)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindView(item)
    }

    class ViewHolder(parent: ViewGroup, id: Int) : BaseViewHolder<SocketEventEntity>(parent, id) {
        /**
         * These sizes are read from Parameter.fontSize once, when the holder is constructed, so a
         * later change reaches only holders created afterwards. An unknown code falls back to the
         * "M" values.
         */
        private val sizeUnderQueue: Int =
            when (Parameter.fontSize) {
                "S" -> 60
                "M" -> 65
                "L" -> 70
                "XL" -> 75
                else -> 65
            }
        private val sizeCurrentQueue: Int =
            when (Parameter.fontSize) {
                "S" -> 80
                "M" -> 90
                "L" -> 100
                "XL" -> 110
                else -> 90
            }
        private val sizeRoomNameBracket: Int =
            when (Parameter.fontSize) {
                "S" -> 36
                "M" -> 42
                "L" -> 48
                "XL" -> 54
                else -> 42
            }
        private val sizeRoomName: Int =
            when (Parameter.fontSize) {
                "S" -> 55
                "M" -> 60
                "L" -> 65
                "XL" -> 70
                else -> 60
            }
        /**
         * Shared by roomStatus and roomReason in setFontSize.
         */
        private val sizeRoomStatus: Int =
            when (Parameter.fontSize) {
                "S" -> 28
                "M" -> 32
                "L" -> 36
                "XL" -> 40
                else -> 32
            }

        /**
         * Sizes and colours are reapplied on every bind because holders are recycled.
         * setRoomNameSecondLine only posts its work, so it runs after setRoomName below has put
         * the new name into roomName1 and set roomDetail's visibility.
         */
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

        /**
         * Fills the four waiting slots in order from the list. Slots past the end of the list are
         * cleared, and entries after the fourth are not shown. With a two-item list, underQueue1
         * and underQueue2 get q_no, and underQueue3 and underQueue4 get empty text.
         */
        private fun setUnderQueue(list: List<QueueEntity>) {
            itemView.findViewById<TextView>(R.id.underQueueLabel).text = Language.underQueueLabel(itemView.context)
            listOf(
                itemView.findViewById<TextView>(R.id.underQueue1),
                itemView.findViewById<TextView>(R.id.underQueue2),
                itemView.findViewById<TextView>(R.id.underQueue3),
                itemView.findViewById<TextView>(R.id.underQueue4)
            ).forEachIndexed { i, view ->
                view.text = if (i <= list.lastIndex) {
                    list[i].q_no
                } else {
                    ""
                }
            }
        }

        /**
         * With no current queue the number is cleared, and the possibly null isCalling is passed
         * straight to startBlink.
         */
        private fun setCurrentQueue(current: QueueEntity?) {
            itemView.findViewById<TextView>(R.id.currentQueue).text = current?.q_no ?: ""
            startBlink(itemView.findViewById(R.id.currentQueue), current?.isCalling)
        }

        // After layout, moves a wrapped second line of the room name into roomName2 and shifts the guidelines.
        private fun setRoomNameSecondLine() {
            // The check is posted because TextView.getLayout() can be null until the view has been
            // laid out.
            itemView.findViewById<ConstraintLayout>(R.id.roomInformation).post {
                if (itemView.findViewById<TextView>(R.id.roomName1).layout.lineCount > 1) {
                    val startOfFirstLine = itemView.findViewById<TextView>(R.id.roomName1).layout.getLineStart(0)
                    val startOfSecondLine = itemView.findViewById<TextView>(R.id.roomName1).layout.getLineStart(1)
                    val endOfFirstLine = itemView.findViewById<TextView>(R.id.roomName1).layout.getLineEnd(0)
                    val endOfSecondLine = itemView.findViewById<TextView>(R.id.roomName1).layout.getLineEnd(1)
                    val secondLineText = itemView.findViewById<TextView>(R.id.roomName1).text.subSequence(startOfSecondLine, endOfSecondLine).toString()

                    itemView.findViewById<TextView>(R.id.roomName2).visibility = View.VISIBLE
                    // Moves the roomName1 guideline to 0 and the roomDetail guideline to 47.5
                    // percent of the parent to make space for roomName2.
                    itemView.findViewById<Guideline>(R.id.roomName1Guideline).setGuidelinePercent(0F)
                    itemView.findViewById<Guideline>(R.id.roomDetailGuideLine).setGuidelinePercent(0.475f)
                    // When the name wraps past two lines, the kept second line is passed through
                    // addEllipsis.
                    itemView.findViewById<TextView>(R.id.roomName2).text = if (itemView.findViewById<TextView>(R.id.roomName1).layout.lineCount == 2) {
                        secondLineText
                    } else {
                        secondLineText.addEllipsis()
                    }
                    // roomName1 is cut back to its first line only after the second line has been
                    // copied, because the offsets refer to the full text. Text after line two is
                    // not kept anywhere.
                    itemView.findViewById<TextView>(R.id.roomName1).text = itemView.findViewById<TextView>(R.id.roomName1).text.subSequence(startOfFirstLine, endOfFirstLine).toString()
                    // Every branch sets the guidelines it moves, because a recycled holder keeps the
                    // percents from its previous item.
                    if (itemView.findViewById<TextView>(R.id.roomDetail).visibility != View.VISIBLE) {
                        // Without a detail the status guideline sits at 58 percent. With a detail
                        // it sits at 66 percent.
                        itemView.findViewById<Guideline>(R.id.roomStatusGuideLine).setGuidelinePercent(0.58f)
                    } else {
                        itemView.findViewById<Guideline>(R.id.roomStatusGuideLine).setGuidelinePercent(0.66f)
                    }
                    if (itemView.findViewById<TextView>(R.id.roomDetail).visibility != View.VISIBLE) {
                        itemView.findViewById<Guideline>(R.id.roomName2Guideline).setGuidelinePercent(0.25f)
                    }
                } else {
                    // Single-line name: the status guideline returns to 66 percent. roomName1
                    // starts at 15 percent when there is no detail, or at 0 with roomDetail at 33
                    // percent when a detail is shown.
                    itemView.findViewById<Guideline>(R.id.roomStatusGuideLine).setGuidelinePercent(0.66f)
                    if (itemView.findViewById<TextView>(R.id.roomDetail).visibility != View.VISIBLE) {
                        itemView.findViewById<Guideline>(R.id.roomName1Guideline).setGuidelinePercent(0.15f)
                    } else {
                        itemView.findViewById<Guideline>(R.id.roomName1Guideline).setGuidelinePercent(0f)
                        itemView.findViewById<Guideline>(R.id.roomDetailGuideLine).setGuidelinePercent(0.33f)
                    }
                }
            }
        }

        // The part from the first "(" on is shown separately as the room detail.
        private fun setRoomName(name: String) {
            // For example, "Room 5 (Eye)" splits into "Room 5 " and "Eye)", so roomName1 shows
            // "Room 5 " and roomDetail shows "(Eye)". Only the first two parts are used, so for "A
            // (b) (c)" the detail is "(b)". A name without "(" yields one part and no detail.
            val split = name.split("(")
            // A recycled holder may still show roomName2 from its previous room. It is hidden here
            // and shown again only if the posted check finds a second line.
            itemView.findViewById<TextView>(R.id.roomName2).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.roomName1).text = if (split.size > 1) {
                split[0]
            } else {
                name
            }
            itemView.findViewById<TextView>(R.id.roomDetail).text = if (split.size > 1) {
                "(" + split[1].trim()
            } else {
                ""
            }
            // GONE rather than INVISIBLE, so the posted layout check finds it not visible and
            // picks the no-detail guideline positions.
            itemView.findViewById<TextView>(R.id.roomDetail).visibility = if (split.size > 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        /**
         * A null or blank reason clears the text and hides the view with GONE, so it takes no
         * space in the row.
         */
        private fun setRoomReason(reason: String?) {
            itemView.findViewById<TextView>(R.id.roomReason).text = if (!reason.isNullOrBlank()) {
                reason
            } else {
                ""
            }
            itemView.findViewById<TextView>(R.id.roomReason).visibility = if (!reason.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        private fun setRoomStatus(status: Int) {
            // An open room uses the configured status colour. Any other value uses red_dark, and the
            // label text also comes from Language for that status.
            val color = if (status == Type.ROOM_OPEN) {
                Parameter.colorTextStatusBg
            } else {
                itemView.resources.getColor(R.color.red_dark)
            }
            itemView.findViewById<TextView>(R.id.roomStatus).text = Language.roomStatusLabel(itemView.context, status)
            // bindView calls setViewColor first, so this status tint is applied after that
            // method's colorTextCallBg filter on the same view.
            itemView.findViewById<TextView>(R.id.roomStatus).colorFilter(color)
        }

        /**
         * Colours are read from Parameter on each bind, so a change there appears the next time a
         * row is bound.
         */
        private fun setViewColor() {
            itemView.findViewById<TextView>(R.id.roomName1).setTextColor(Parameter.colorText)
            itemView.findViewById<TextView>(R.id.roomName2).setTextColor(Parameter.colorText)
            itemView.findViewById<TextView>(R.id.roomDetail).setTextColor(Parameter.colorText)
            itemView.findViewById<TextView>(R.id.roomReason).setTextColor(Parameter.colorText)
            itemView.findViewById<TextView>(R.id.underQueue1).setTextColor(Parameter.colorText)
            itemView.findViewById<TextView>(R.id.underQueue2).setTextColor(Parameter.colorText)
            itemView.findViewById<TextView>(R.id.underQueue3).setTextColor(Parameter.colorText)
            itemView.findViewById<TextView>(R.id.underQueue4).setTextColor(Parameter.colorText)
            itemView.findViewById<TextView>(R.id.underQueueLabel).setTextColor(Parameter.colorText)
            itemView.findViewById<TextView>(R.id.roomStatus).colorFilter(Parameter.colorTextCallBg)
            itemView.findViewById<TextView>(R.id.roomStatus).setTextColor(Parameter.colorTextStatus)
            itemView.findViewById<TextView>(R.id.currentQueue).setTextColor(Parameter.colorTextCall)
            itemView.findViewById<RelativeLayout>(R.id.currentQueueBg).colorFilter(Parameter.colorTextCallBg)
        }

        /**
         * underQueueLabel shares the waiting-queue size, and roomReason shares the status size.
         */
        private fun setFontSize() {
            itemView.findViewById<TextView>(R.id.roomName1).textSize(sizeRoomName)
            itemView.findViewById<TextView>(R.id.roomName2).textSize(sizeRoomName)
            itemView.findViewById<TextView>(R.id.roomStatus).textSize(sizeRoomStatus)
            itemView.findViewById<TextView>(R.id.roomReason).textSize(sizeRoomStatus)
            itemView.findViewById<TextView>(R.id.underQueue1).textSize(sizeUnderQueue)
            itemView.findViewById<TextView>(R.id.underQueue2).textSize(sizeUnderQueue)
            itemView.findViewById<TextView>(R.id.underQueue3).textSize(sizeUnderQueue)
            itemView.findViewById<TextView>(R.id.underQueue4).textSize(sizeUnderQueue)
            itemView.findViewById<TextView>(R.id.currentQueue).textSize(sizeCurrentQueue)
            itemView.findViewById<TextView>(R.id.roomDetail).textSize(sizeRoomNameBracket)
            itemView.findViewById<TextView>(R.id.underQueueLabel).textSize(sizeUnderQueue)
            itemView.findViewById<TextView>(R.id.roomDetail).textSize(sizeRoomNameBracket)
        }
    }
}
