-- 102: 新春活動入口
return { activity = "spring_festival" }
