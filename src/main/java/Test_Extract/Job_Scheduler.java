package Test_Extract;

public class Job_Scheduler
{
}
