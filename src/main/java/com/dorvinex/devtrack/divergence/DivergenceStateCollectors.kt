package com.dorvinex.devtrack.divergence

import android.graphics.Paint
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.utils.log
import com.dorvinex.devtrack.utils.toast
import com.dorvinex.devtrack.utils.toPlainString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Подписка экрана с расхождением на потоки состояния UI и состояния синхронизации.
 */
internal class DivergenceStateCollectors(
    /**
     * Фрагмент, выполняющий наблюдение.
     */
    private val fragment: DivergenceFragment
) : suspend (CoroutineScope) -> Unit {

    /**
     * Starts two independent collectors in the given scope; both stop when that scope is
     * cancelled.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The data set and the zoom call must both use this axis, since the left axis is disabled.
        val dependency = YAxis.AxisDependency.RIGHT

        //подписываемся на события/данные/ошибки расхождения
        scope.launch {
            fragment.viewModel.uiState.collect { state ->
                val binding = fragment.binding

                // While loading, only the refresh indicator and the error text change; the chart
                // keeps what it already shows.
                when {
                    state.isLoading -> {
                        fragment.toggleSwipeRefresh(true)

                        //при загрузке убираем сообщение об ошибке, оно будет показано соответствующим
                        //образом при необходимости по результату загрузки
                        binding.errorTextView.isVisible = false
                    }

                    else -> {
                        // Runs after every finished load, whether it succeeded or failed.
                        fragment.prepareMenu()

                        //отображаем сообщения об успехе/провале загрузки и график согласно результату
                        val isSuccess = state.errorMessage == null
                        // The chart and its labels are visible only when there is no error.
                        binding.chart.isVisible = isSuccess
                        binding.crossImageView.isVisible = isSuccess
                        binding.periodImageView.isVisible = isSuccess
                        binding.crossTextView.isVisible = isSuccess
                        binding.periodTextView.isVisible = isSuccess

                        // On error the message is shown inline with a retry prompt, as a toast and
                        // in the log. Otherwise the chart is rebuilt only when it has no data yet
                        // or a refresh is pending, and other successful emissions leave it as it
                        // is.
                        state.errorMessage?.let {
                            binding.errorTextView.apply {
                                this.visibility = View.VISIBLE
                                text = fragment.getString(R.string.error_with_retry_prompt, it)
                            }
                            fragment.toggleSwipeRefresh(false)
                            toast(fragment.requireContext(), it)
                            log(it)
                        } ?: binding.chart.let {
                            //отображение графика при первой загрузке или при обновлении, например:
                            //- при тапе по Refresh,
                            //- переходе в экран Settings другого типа расхождения и возврате,
                            //- смене тайм-фрейма и возврате
                            if (it.data == null || state.refresh) {
                                //более точное позиционирование описания графика
                                it.extraBottomOffset = 4.0f

                                //запрет события `highlight` при тачах
                                it.isHighlightPerDragEnabled = false
                                it.isHighlightPerTapEnabled = false

                                //настройки для оси Y
                                it.setScaleYEnabled(false) //запрет масштабирования на оси Y
                                it.setDragYEnabled(false) //запрет перемещения на оси Y

                                //настройки для всего графика
                                it.setPinchZoom(false) //запрет сохранения пропорций оси X и Y
                                //коэффициент скорости торможения графика при его прокрутке
                                //в диапазоне [0, 1], где 0 - полное торможение, 1 - нет торможения
                                it.dragDecelerationFrictionCoef = 0.5f

                                //настройки оси X
                                with(it.xAxis) {
                                    //форматирование меток на оси
                                    valueFormatter = DivergenceDateAxisFormatter(state)

                                    // The formatter set above keeps this state, so the labels
                                    // follow the list from the last rebuild only.
                                    position = XAxis.XAxisPosition.BOTTOM
                                    setTextSize(12.0f)
                                    //минимальное пространство между метками
                                    setSpaceBetweenLabelsMin(50.0f)
                                    // With the default granularity of 1, labels fall on whole
                                    // indices, so zooming in does not repeat a date.
                                    isGranularityEnabled = true
                                    isDrawHighlightLabelsEnabled = true
                                    highlightFillColor = ContextCompat.getColor(
                                        fragment.requireContext(),
                                        R.color.chart_highlight
                                    )
                                }

                                //настройки левой оси Y
                                it.axisLeft.isEnabled = false

                                //настройки правой оси Y
                                with(it.axisRight) {
                                    setTextSize(12.0f)
                                    setDrawZeroLine(false)
                                    // Here `it` is the chart, not the axis: the Y range fits the
                                    // points currently visible.
                                    it.isAutoScaleMinMaxEnabled = true
                                    isDrawHighlightLabelsEnabled = true
                                    highlightFillColor = ContextCompat.getColor(
                                        fragment.requireContext(),
                                        R.color.chart_highlight
                                    )
                                }

                                //настройки отображения графика
                                with(it.legend) {
                                    isEnabled = false
                                }

                                //настройка описания графика
                                with(it.description) {
                                    //задаем координаты x,y описания графика, по которым оно
                                    //будет выровнено
                                    setPosition(10.0f, 50.0f)
                                    // A successful state must have both assets, the timeframe and
                                    // the divergence list, or this throws. An empty list gives an
                                    // empty last value.
                                    text = fragment.getString(
                                        R.string.value_chart_description,
                                        state.asset!!.symbol,
                                        state.asset2!!.symbol,
                                        state.timeframe!!.name,
                                        state.divergence!!.lastOrNull()?.value?.toPlainString() ?: ""
                                    )
                                    // The base description is kept in the chart's tag so that
                                    // deselecting can restore it.
                                    it.tag = text
                                    textAlign = Paint.Align.LEFT
                                    setTextSize(14.0f)
                                }

                                //обработчик тач-событий
                                it.onChartGestureListener =
                                    DivergenceChartGestureListener(fragment, it)

                                //обработчик событий выделения значений на графиках
                                it.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {

                                    // entry.x is an index into the divergence list captured at the
                                    // last rebuild; an index outside it gives an empty value.
                                    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                                        if (entry == null) return

                                        it.description.text =
                                            fragment.getString(
                                                R.string.value_chart_description_highlight,
                                                it.tag,
                                                state.divergence?.getOrNull(entry.x.toInt())?.value?.toPlainString() ?: ""
                                                //выводим значение расхождения для указанной точки на оси Х
                                            )
                                    }

                                    // Restores the text saved in the tag when the description was
                                    // built.
                                    override fun onNothingSelected() {
                                        //возвращаем оригинальное описание графика
                                        it.description.text =
                                            it.tag.toString()
                                    }
                                })

                                //данные графика
                                val data: LineData? = if (state.entries.isNotEmpty()) {
                                    // The label stays empty because the legend is disabled.
                                    val dataSet = LineDataSet(state.entries, "").apply {
                                        axisDependency = dependency //использование левой/правой оси Y
                                        setDrawValues(false) //убираем значения над точками
                                        lineWidth = 2.0f
                                        highLightColor = ContextCompat.getColor(
                                            fragment.requireContext(),
                                            R.color.chart_highlight
                                        )
                                    }
                                    LineData(dataSet)
                                } else {
                                    //либо убираем все данные, если их нет (будет пустой график)
                                    null
                                }
                                // Null data leaves the chart empty, so the next successful
                                // emission rebuilds it again.
                                it.data = data

                                //масштабирование
                                val chartScaleX = it.scaleX
                                // The saved zoom is applied at the last x value. Only when the
                                // scale already matches and a refresh was requested does the view
                                // jump to the newest point.
                                if (chartScaleX != state.scale) {
                                    //применяем сохраненное значение zoom
                                    it.zoom(
                                        state.scale, 1.0f, it.xChartMax,
                                        (it.yChartMax - it.yChartMin) / 2,
                                        dependency
                                    )
                                } else if (state.refresh) {
                                    // The flag is cleared before moving, so the next emission
                                    // finds data already set and skips the rebuild.
                                    fragment.viewModel.clearRefresh()
                                    it.moveViewToX(it.xChartMax) //последнее отображаемое значение на x
                                }
                                //корректируем смещение инструментов графика
                                fragment.adjustChartToolsOffset()

                                fragment.toggleSwipeRefresh(false, false)
                            }
                        }
                    }
                }
            }
        }

        //подписка к состоянию проблем с синхронизацией/последней обновленности данных расхождения
        scope.launch {
            // The icon is chosen again on every emission: a sync problem icon when there is a
            // problem, otherwise the refresh icon.
            fragment.viewModel.syncProblemState.collect { hasProblem ->
                val icon = AppCompatResources.getDrawable(
                    fragment.requireContext(),
                    if (hasProblem) R.drawable.ic_sync_problem_24 else R.drawable.ic_refresh_24
                )

                // Before the menu exists, only the image view below gets the icon.
                fragment.menu?.findItem(R.id.action_refresh)?.icon = icon

                //отображение соответствующей иконки
                with(fragment.binding.refreshImageView) {
                    setImageDrawable(icon)
                }
            }
        }
    }
}
